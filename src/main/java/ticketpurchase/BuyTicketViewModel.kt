package ticketpurchase

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.melvenor.togo.R
import se.melvenor.togo.network.model.TicketSpecification
import se.melvenor.togo.network.model.Voucher
import se.melvenor.togo.purchase.PurchaseRouter

/** What a buy screen sends besides its button state: each screen's own state (BuyFlexTicketState, ...). */
open class PurchaseEvent

/** The buy button: its label (the price) and whether it can be pressed. */
class PurchaseUiState(private val message: CharSequence?, private val actionEnabled: Boolean) {
    fun message() = message
    fun actionEnabled() = actionEnabled
}

/** A buy screen: the ticket, adult or youth, an optional voucher, and the way on to payment. */
abstract class BuyTicketViewModel(private val router: PurchaseRouter, private val resources: Resources) : ViewModel() {
    private var ticketSpecification: TicketSpecification? = null
    protected var voucher: Voucher? = null
        private set
    protected val eventData = MutableLiveData<PurchaseEvent>()
    private val uiState = MutableLiveData<PurchaseUiState>()

    var adult = true
        protected set(value) {
            field = value
            updateState()
        }

    fun events(): LiveData<PurchaseEvent> = eventData

    fun state(): LiveData<PurchaseUiState> = uiState

    fun setVoucher(voucher: Voucher) {
        this.voucher = voucher
    }

    fun setTicketSpecification(ticketSpecification: TicketSpecification) {
        this.ticketSpecification = ticketSpecification
        updateState()
    }

    private fun price(ticket: TicketSpecification) = if (adult) ticket.adultPrice else ticket.youthPrice

    private fun updateState() {
        val ticket = ticketSpecification
        uiState.value = PurchaseUiState(ticket?.let { resources.getString(R.string.buyticket_buy_price, price(it)) }, ticket != null)
    }

    fun proceedToPurchase() {
        val ticket = ticketSpecification ?: return
        router.start(ticket, price(ticket))
    }
}
