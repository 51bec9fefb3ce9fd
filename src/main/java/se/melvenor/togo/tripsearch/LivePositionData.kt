/*
 * Groups live vehicle positions with optional service journeys and an optional firstTripLegGid,
 * all fixed at construction.
 */
package se.melvenor.togo.tripsearch

import se.melvenor.togo.network.livemap.LivePosition
import se.melvenor.togo.network.plantripmodel.ServiceJourney

class LivePositionData(
    val positions: List<LivePosition>,
    val serviceJourneys: List<ServiceJourney>?,
    val firstTripLegGid: String?
)
