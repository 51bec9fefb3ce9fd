package se.melvenor.togo.purchase

import se.melvenor.togo.R
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.core.StartPageTab
import se.melvenor.togo.network.model.TicketSpecification

/** The purchase under way: what is bought, at which price, how it is paid, and the way through its screens. */
class PurchaseRouter(private val navigator: Navigator) {
    var ticketSpecification: TicketSpecification? = null
        private set
    var price = 0
        private set
    var paymentMethod = PaymentMethod.CREDIT_CARD

    /** Goes on to the choice of payment for this ticket at this price. */
    fun start(ticketSpecification: TicketSpecification, price: Int) {
        this.ticketSpecification = ticketSpecification
        this.price = price
        navigator.navigate(R.id.action_toChoosePaymentMethod, true)
    }

    /** Leaves the purchase: back to the buy tab. */
    fun cancel() {
        ticketSpecification = null
        navigator.showStartPage(StartPageTab.BUY)
    }

    /** The purchase is done: the tickets tab shows the new ticket. */
    fun finish() {
        ticketSpecification = null
        navigator.showStartPage(StartPageTab.TICKETS)
    }
}
