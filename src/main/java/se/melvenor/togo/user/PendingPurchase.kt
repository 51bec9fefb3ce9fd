package se.melvenor.togo.user

import se.melvenor.togo.network.model.TicketSpecification
import se.melvenor.togo.purchase.PaymentMethod
import java.util.Date

/** A paid purchase that the server has not yet confirmed, kept so that it can be completed at the next start. */
data class PendingPurchase(
    val createdAt: Date,
    val ticketSpecification: TicketSpecification,
    val reference: String,
    val validFrom: Date?,
    val paymentSystem: PaymentMethod,
    val price: Int,
    val receipt: String?
)
