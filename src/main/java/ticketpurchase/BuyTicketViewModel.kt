/*
 * Base for buy-ticket screens. It keeps the chosen ticket, the adult or youth choice and an
 * optional voucher, and turns them into a PurchaseUiState for the buy button. Subclasses send
 * their own PurchaseEvent through eventData. A voucher is checked on the IO dispatcher from a
 * main-thread coroutine, and the result is kept as voucherError. Every change of ticket, age group
 * or voucher result ends in updateState. proceedToPurchase passes the ticket and its current price
 * to the router only when a ticket is set and no voucher error stands.
 */
package ticketpurchase

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.melvenor.togo.R
import se.melvenor.togo.network.ToGoApi
import se.melvenor.togo.network.model.ErrorCode
import se.melvenor.togo.network.model.StandardErrorResponse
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

/** A buy screen: the ticket, adult or youth, an optional voucher (checked by the server), and the way on to payment. */
abstract class BuyTicketViewModel(private val router: PurchaseRouter, private val resources: Resources, protected val api: ToGoApi) : ViewModel() {
    private var ticketSpecification: TicketSpecification? = null
    protected var voucher: Voucher? = null
        private set
    /** Why the server refused the voucher; while set, the ticket cannot be bought. */
    private var voucherError: CharSequence? = null
    protected val scope = MainScope()

    override fun onCleared() = scope.cancel()
    protected val eventData = MutableLiveData<PurchaseEvent>()
    private val uiState = MutableLiveData<PurchaseUiState>()

    var forAdult = true
        set(value) {
            field = value
            updateState()
        }

    fun events(): LiveData<PurchaseEvent> = eventData

    fun state(): LiveData<PurchaseUiState> = uiState

    fun setVoucher(voucher: Voucher) {
        // The voucher is stored at once, but any earlier voucherError stays in force until this
        // check finishes and updateState runs.
        this.voucher = voucher
        scope.launch {
            val response = withContext(Dispatchers.IO) { runCatching { api.getVoucher(voucher.code).execute() }.getOrNull() }
            val errorCode = response?.errorBody()?.let { body ->
                runCatching { Gson().fromJson(body.charStream(), StandardErrorResponse::class.java).errorCode }.getOrNull()
            }
            // The order of cases matters. No response at all (a thrown call) comes first, then any
            // 2xx clears the error, then 404 means an unknown code whatever the body says. Only
            // other failures look at the error body's code, and a body that cannot be parsed gets
            // the generic invalid text. For example, a 400 whose body names VOUCHER_EXPIRED gives
            // the expired text.
            voucherError = when {
                response == null -> resources.getString(R.string.buyticket_voucher_network_error)
                response.isSuccessful -> null
                response.code() == 404 -> resources.getString(R.string.buyticket_voucher_unknown)
                errorCode == ErrorCode.VOUCHER_USED -> resources.getString(R.string.buyticket_voucher_used)
                errorCode == ErrorCode.VOUCHER_EXPIRED -> resources.getString(R.string.buyticket_voucher_expired)
                else -> resources.getString(R.string.buyticket_voucher_invalid)
            }
            updateState()
        }
    }

    fun setTicketSpecification(ticketSpecification: TicketSpecification) {
        this.ticketSpecification = ticketSpecification
        updateState()
    }

    private fun price(ticket: TicketSpecification) = if (forAdult) ticket.adultPrice else ticket.youthPrice

    private fun updateState() {
        val ticket = ticketSpecification
        // A voucher error wins: the button shows that message and is disabled. Otherwise it shows
        // the price for the current age group, or no text and disabled while no ticket is set.
        uiState.value = voucherError?.let { PurchaseUiState(it, false) }
            ?: PurchaseUiState(ticket?.let { resources.getString(R.string.buyticket_buy_price, price(it)) }, ticket != null)
    }

    fun proceedToPurchase() {
        if (voucherError != null) return
        val ticket = ticketSpecification ?: return
        router.start(ticket, price(ticket))
    }
}
