package se.melvenor.togo.network.plantripmodel

import se.melvenor.togo.network.model.ProductType
import se.melvenor.togo.network.model.TicketSpecification
import java.io.Serializable

/** The calls of a journey's legs and the tickets that cover it. */
class JourneyDetails(
    val departureAccessLink: AccessLink?,
    val arrivalAccessLink: AccessLink?,
    val tripLegs: List<TripLegDetails>,
    val ticketSuggestions: List<TicketSuggestion>
) {
    val totalTravelTimeMinutes: Int? = null
}

class TripLegDetails(val serviceJourneys: List<ServiceJourney>, val callsOnTripLeg: List<Call>?) : Serializable

class ServiceJourney(val gid: String?, val direction: String?, val line: Line?) : Serializable

class Zone(val id: Int)

class TicketSuggestion(
    val productId: String,
    val name: String,
    val adultPrice: Int,
    val youthPrice: Int,
    val productType: ProductType?,
    val validityLength: Int?,
    val validZones: List<Zone>
)

/** The ticket to buy for a trip: the first suggestion that has one, null without suggestions. */
fun List<TicketSuggestion>.toTicketSpecification(): TicketSpecification? =
    firstOrNull()?.let { TicketSpecification(it.productId, it.name, it.adultPrice, it.youthPrice, listOf(TicketSpecification.Configuration(it.validityLength))) }
