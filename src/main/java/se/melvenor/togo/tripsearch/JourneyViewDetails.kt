/*
 * Read-only holder of a journey's display name, styled subtext, ticket-purchase flag and trip
 * legs.
 */
package se.melvenor.togo.tripsearch

import android.text.Spannable

class JourneyViewDetails(
    val name: String,
    val journeySubText: Spannable,
    val mayPurchaseTicket: Boolean,
    val tripLegs: List<TripDetailsItem>
)
