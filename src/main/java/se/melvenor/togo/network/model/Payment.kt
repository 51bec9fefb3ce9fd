package se.melvenor.togo.network.model

/** A payment of the payment service: its reference, the payment window's address and whether it is paid. */
data class Payment(val reference: String, val url: String, val paid: Boolean)

data class PaymentRequest(val productId: String, val price: Int, val paymentSystem: String)

/** The user's stored card: removed when the payment service has taken it away. */
data class CardStatus(val removed: Boolean)
