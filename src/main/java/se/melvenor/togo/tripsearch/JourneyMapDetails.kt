/*
 * Holds journey details together with the names of the journey's two endpoints.
 */
package se.melvenor.togo.tripsearch

import se.melvenor.togo.network.plantripmodel.JourneyDetails

class JourneyMapDetails(
    val journeyDetails: JourneyDetails,
    val fromName: String,
    val toName: String
)
