package se.melvenor.togo.network.model

import java.io.Serializable

/** A ticket that can be bought: the product and its price (in SEK) for an adult and for a youth. */
data class TicketSpecification(
    val productId: String,
    val name: String,
    val adultPrice: Int,
    val youthPrice: Int
) : Serializable
