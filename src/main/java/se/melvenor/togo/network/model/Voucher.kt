package se.melvenor.togo.network.model

import java.io.Serializable

/** A voucher that the user brings to a purchase (from the account's voucher item). */
data class Voucher(val code: String) : Serializable
