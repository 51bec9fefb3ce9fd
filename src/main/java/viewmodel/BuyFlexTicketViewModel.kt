package viewmodel

import android.content.res.Resources
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.melvenor.togo.network.ToGoApi
import se.melvenor.togo.purchase.PurchaseRouter
import ticketpurchase.BuyTicketViewModel
import ticketpurchase.PurchaseEvent

/** The flex ticket screen's text (the server's description of the ticket) and whether its info link shows. */
class BuyFlexTicketState(val text: CharSequence, val infoVisible: Boolean) : PurchaseEvent()

/** The flex ticket, loaded from the server; adult or youth; its info page on the web. */
class BuyFlexTicketViewModel(router: PurchaseRouter, resources: Resources, api: ToGoApi, private val infoUrl: String) :
    BuyTicketViewModel(router, resources, api) {

    init {
        scope.launch {
            val ticket = withContext(Dispatchers.IO) { runCatching { api.getFlexTicket().execute().body() }.getOrNull() }
                ?: return@launch
            setTicketSpecification(ticket)
            eventData.value = BuyFlexTicketState(ticket.name, true)
        }
    }

    fun setAdultSelected(adult: Boolean) {
        forAdult = adult
    }

    fun submit() = proceedToPurchase()

    fun getInfoUrl() = infoUrl
}
