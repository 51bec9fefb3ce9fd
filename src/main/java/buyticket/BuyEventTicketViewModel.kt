package buyticket

import android.content.res.Resources
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.melvenor.togo.network.ToGoApi
import se.melvenor.togo.network.model.AgeType
import se.melvenor.togo.purchase.PurchaseRouter
import ticketpurchase.BuyTicketViewModel
import ticketpurchase.PurchaseEvent

/** What the event ticket screen is sent besides its button state; it sends nothing more. */
class BuyTicketState : PurchaseEvent()

/** The event ticket that the server offers, for an adult or a youth. */
class BuyEventTicketViewModel(router: PurchaseRouter, resources: Resources, api: ToGoApi) : BuyTicketViewModel(router, resources, api) {

    val ageType: AgeType get() = if (forAdult) AgeType.ADULT else AgeType.YOUTH

    init {
        scope.launch {
            withContext(Dispatchers.IO) { runCatching { api.getEventTicket().execute().body() }.getOrNull() }
                ?.let(::setTicketSpecification)
        }
    }

    fun setAdult(adult: Boolean) {
        forAdult = adult
    }
}
