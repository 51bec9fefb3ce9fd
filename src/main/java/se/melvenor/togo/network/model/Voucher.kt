package se.melvenor.togo.network.model

import java.io.Serializable
import java.util.Date

/** A voucher that the server has checked: the product it gives a discount (in SEK) on, until validTo. */
data class Voucher(val code: String, val productId: String, val discount: Int, val validTo: Date) : Serializable
