/*
 * Body of a ticket purchase. validFrom and receipt may be null.
 */
package se.melvenor.togo.network.model

import java.util.Date

data class PurchaseRequest(
    val productId: String,
    val reference: String,
    val validFrom: Date?,
    val paymentSystem: String,
    val price: Int,
    val receipt: String?
)
