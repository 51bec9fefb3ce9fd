package se.melvenor.togo.network.model

import java.io.Serializable

/** A ticket that can be bought: the product and its price (in SEK) for an adult and for a youth. */
data class TicketSpecification(
    val productId: String,
    val name: String,
    val adultPrice: Int,
    val youthPrice: Int,
    val configurations: List<Configuration> = emptyList()
) : Serializable {
    /** A way the ticket can be valid: for how many minutes. */
    data class Configuration(val validityLength: Int?) : Serializable
}
