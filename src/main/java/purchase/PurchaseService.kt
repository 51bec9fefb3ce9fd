package purchase

import se.melvenor.togo.network.ToGoApi
import se.melvenor.togo.network.model.PurchaseRequest
import se.melvenor.togo.network.model.Ticket
import se.melvenor.togo.network.model.TicketSpecification
import se.melvenor.togo.purchase.PaymentMethod
import se.melvenor.togo.user.UserRepository
import java.util.Date

/** Completes a paid purchase on the server. */
class PurchaseService(private val api: ToGoApi, private val userRepository: UserRepository) {

    /** Blocking: call off the main thread. The bought ticket, or null when the server refused or was not reached. */
    fun purchaseTicket(
        ticketSpecification: TicketSpecification,
        reference: String,
        validFrom: Date?,
        paymentSystem: PaymentMethod,
        price: Int,
        receipt: String?
    ): Ticket? {
        val authorization = userRepository.authorization ?: return null
        val request = PurchaseRequest(ticketSpecification.productId, reference, validFrom, paymentSystem.name, price, receipt)
        return runCatching { api.purchaseTicket(authorization, request).execute().body() }.getOrNull()
    }
}
