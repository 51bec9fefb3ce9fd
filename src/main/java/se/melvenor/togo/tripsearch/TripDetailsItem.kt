package se.melvenor.togo.tripsearch

import android.content.Context
import se.melvenor.togo.R
import se.melvenor.togo.network.plantripmodel.TripLeg
import se.melvenor.togo.network.plantripmodel.TripLegDetails
import se.melvenor.togo.util.Event
import se.melvenor.togo.util.TimeParser
import java.util.Date

/** The rows of the trip details: the rides, and between them the changes and walks. */
sealed class TripDetailsItem {

    class TripLegItem(
        val tripLeg: TripLeg,
        context: Context,
        val tripLegDetails: TripLegDetails?,
        val mapsAction: (() -> Unit)?,
        val liveMapAction: (() -> Unit)?,
        val missingDetails: Boolean,
        val showLiveMapToolTip: Event<Boolean>
    ) : TripDetailsItem() {
        /** Each stop of the ride with its time, or only where it gets on and off when the details are missing. */
        val description: String = (tripLegDetails?.callsOnTripLeg ?: listOf(tripLeg.origin, tripLeg.destination)).joinToString("\n") {
            TimeParser.compactTimeFormatter.format(it.mostReliableTime) + "  " + it.name +
                (it.track?.let { track -> "  " + context.getString(R.string.searchtrip_platform) + " " + track } ?: "")
        } + (if (missingDetails) "\n" + context.getString(R.string.searchtrip_details_missing) else "")
    }

    class IntermediateLegItem(val switchSection: SwitchSection? = null, val walkSection: WalkSection? = null) : TripDetailsItem() {

        class WalkSection(val distance: Int, val name: String, val track: String?, val mapAction: (() -> Unit)?, context: Context) {
            val description: String = context.getString(R.string.searchtrip_details_walk, distance, name) +
                (track?.let { " " + context.getString(R.string.searchtrip_platform) + " " + it } ?: "")
        }

        /** A change of vehicle: from the arrival of one ride (departureTime) to the departure of the next (arrivalTime). */
        class SwitchSection(val departureTime: Date, val arrivalTime: Date, context: Context) {
            val description: String =
                context.getString(R.string.searchtrip_details_change, ((arrivalTime.time - departureTime.time) / 60_000).toInt())
        }
    }
}
