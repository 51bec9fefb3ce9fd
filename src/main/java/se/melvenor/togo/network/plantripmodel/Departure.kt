package se.melvenor.togo.network.plantripmodel

import java.util.Date

/** A vehicle leaving a stop. */
class Departure(
    val serviceJourney: ServiceJourney,
    val track: String?,
    val occupancy: Occupancy?,
    val plannedTime: Date,
    val estimatedTime: Date?,
    val cancelled: Boolean?,
    val detailsReference: String?,
    val stopPointGid: String?
)

/** The calls of a departure's vehicle from that stop on. */
class DepartureDetails(val serviceJourneys: List<ServiceJourney>, val calls: List<Call>)
