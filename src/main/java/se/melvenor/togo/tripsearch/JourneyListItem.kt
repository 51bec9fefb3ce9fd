/*
 * Defines the rows of a trip search result list; every row exposes a uniqueId. JourneyResultItem
 * turns a Journey and a Context into ready-to-show text, times, note-severity flags and one
 * crowding level, and it does all of this when the row is built. It keeps the callbacks, tooltip
 * events and a deferred ticket suggestion for whoever binds the row. The other subclasses are a
 * sub-header with a title, a message that can mark an error, a loading row with an optional
 * callback, and a header row with a click callback.
 */
package se.melvenor.togo.tripsearch

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan

import androidx.core.content.ContextCompat

import se.melvenor.togo.R

import kotlinx.coroutines.Deferred

import se.melvenor.togo.util.TimeParser
import se.melvenor.togo.util.formatStopName
import formatting.formatTime

import se.melvenor.togo.network.plantripmodel.Journey
import se.melvenor.togo.network.plantripmodel.Note
import se.melvenor.togo.network.plantripmodel.OccupancyLevel
import se.melvenor.togo.network.plantripmodel.TripLeg
import se.melvenor.togo.util.Event

sealed class JourneyListItem() {
    abstract val uniqueId: Long

    /**
     * Every derived value is worked out once at construction, so a changed Journey needs a new
     * item to show the change.
     */
    class JourneyResultItem(
        private val context: Context,
        val journey: Journey,
        arrivalStyle: Boolean,
        var maxTotalDurationSeconds: Int,
        val showCrowding: Boolean,
        val showCalendarToolTip: Event<Boolean>,
        val showRealTimeToolTip: Event<Boolean>,
        val showBikeHint: Boolean,
        val onShareClicked: () -> Unit,
        val onAddToCalendarClicked: () -> Unit,
        val onShowCalendarToolTip: () -> Unit,
        val onShowTravelTimeToolTip: () -> Unit,
        val onShowBikeTrips: () -> Unit,
        val lazyTicketSuggestion: Deferred<TicketSuggestionState?>,
        val onClick: () -> Unit,
    ) : JourneyListItem() {
        /**
         * Only legs whose isPublicTransport is true count, and a null value leaves the leg out. A
         * null tripLegs gives an empty list, so notes, the wheelchair check and occupancy then see
         * no legs.
         */
        private val relevantTripLegs =
            journey.tripLegs?.filter { it.line.isPublicTransport == true } ?: emptyList()
        /**
         * Collects notes from each leg and from its origin and destination stops, keeping
         * duplicates.
         */
        private val notes = relevantTripLegs.flatMap {
            it.notes.orEmpty() + it.origin.notes.orEmpty() + it.destination.notes.orEmpty()
        }
        /**
         * Uses the destination link's origin name when there is one. Otherwise it uses the first
         * leg's origin with its platform and a wheelchair icon. With neither, the name stays
         * empty.
         */
        val name: Spannable = SpannableStringBuilder().apply {
            journey.destinationLink?.origin?.let {
                append(it.name.formatStopName())
            } ?: journey.tripLegs?.firstOrNull()?.let { firstTripLeg ->
                append(firstTripLeg.origin.name.formatStopName() + " ")

                // An empty track is skipped. Otherwise the text reads like "Platform A " in gray.
                firstTripLeg.origin.track?.takeIf { it.isNotEmpty() }?.let {
                    append(
                        context.getString(R.string.searchtrip_platform) + " $it ",
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                R.color.color_text_gray
                            )
                        ),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                // all() is true on an empty list, so a journey with no public transport legs still
                // gets the icon. A leg whose accessibility is null counts as not accessible.
                if (relevantTripLegs.all { it.line.wheelchairAccessible == true }) {
                    append(
                        context.getString(R.string.searchtrip_wheelchair_accessible),
                        ImageSpan(context, R.drawable.ic_wheelchair, DynamicDrawableSpan.ALIGN_BASELINE),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        val verboseDepartureTime: String =
            TimeParser.verboseDateFormat.format(journey.plannedDepartureTime)
        /**
         * The private arrivalStyle property shadows the constructor parameter. That is why the
         * calls below must write this.arrivalStyle to reach the Typeface value.
         */
        private val departureStyle = if (arrivalStyle) Typeface.NORMAL else Typeface.BOLD
        private val arrivalStyle = if (arrivalStyle) Typeface.BOLD else Typeface.NORMAL
        val departureTime = journey.plannedDepartureTime.formatTime(
            journey.estimatedDepartureTime, StyleSpan(departureStyle), context, true, false
        )
        val arrivalTime = journey.plannedArrivalTime.formatTime(
            journey.estimatedArrivalTime, StyleSpan(this.arrivalStyle), context, true, false
        )
        /**
         * Same inputs as departureTime, but with the typeface turned off and the relative form
         * turned on.
         */
        val plannedDepartureTime = journey.plannedDepartureTime.formatTime(
            journey.estimatedDepartureTime, StyleSpan(departureStyle), context,
            includeTypeFace = false,
            relative = true
        )
        val plannedArrivalTime = journey.plannedArrivalTime.formatTime(
            journey.estimatedArrivalTime, StyleSpan(this.arrivalStyle), context,
            includeTypeFace = false,
            relative = true
        )
        val willArrive = journey.willArrive

        /**
         * Checks in order: cancelled, then departed, where null counts as not departed, then
         * travel time. For example, 135 minutes passes 2 and 15 to the hours string, and 45
         * minutes uses the minutes string.
         */
        val timeSubText = if (journey.isCancelled) {
            context.getString(R.string.searchtrip_trip_cancelled)
        } else {
            if (journey.isDeparted == true) {
                context.getString(R.string.searchtrip_trip_departed)
            } else if (journey.totalTravelTimeMinutes >= 60) {
                context.getString(
                    R.string.searchtrip_travel_time_hours,
                    journey.totalTravelTimeMinutes / 60,
                    journey.totalTravelTimeMinutes % 60
                )
            } else {
                context.getString(
                    R.string.searchtrip_travel_time,
                    journey.totalTravelTimeMinutes
                )
            }
        }

        /**
         * The three severity flags are independent, so several can be true at the same time.
         */
        val hasHighSeverity = notes.any {
            it.isHighSeverity
        }

        val hasNormalSeverity = notes.any { it.isNormalSeverity }
        val hasLowSeverity = notes.any { it.isLowSeverity }

        /**
         * Holds one entry per relevant leg, and the entry is null when the occupancy or its level
         * is missing.
         */
        val relevantOccupancy = relevantTripLegs.map {
            it.occupancy?.level
        }

        // Any leg without occupancy data means no overall level is shown
        val maxOccupancy = when {
            relevantOccupancy.contains(null) -> null
            // The highest level wins, so [LOW, HIGH] gives HIGH. An empty list falls to else and
            // gives null.
            relevantOccupancy.contains(OccupancyLevel.HIGH) -> OccupancyLevel.HIGH
            relevantOccupancy.contains(OccupancyLevel.MEDIUM) -> OccupancyLevel.MEDIUM
            relevantOccupancy.contains(OccupancyLevel.LOW) -> OccupancyLevel.LOW
            else -> null
        }

        /**
         * Journeys that share a detailsReference get the same id. Without one, the id comes from
         * the default identity hash, which differs for every instance.
         */
        override val uniqueId = journey.detailsReference?.hashCode()?.toLong() ?: hashCode().toLong()
    }

    class JourneySubHeaderItem(val title: String) : JourneyListItem() {
        /**
         * Sub-headers with the same title share an id.
         */
        override val uniqueId = title.hashCode().toLong()
    }

    class JourneyTextItem(val message: String?, val describesError: Boolean = true) :
        JourneyListItem() {
        val textColor = if (describesError) R.color.emergency_red else R.color.color_text_black
        /**
         * Identity-based, so the id stays the same for one instance, but every new instance gets a
         * different id.
         */
        override val uniqueId: Long
            get() = this.hashCode().toLong()
    }

    /**
     * The callback is optional and defaults to null.
     */
    class JourneyLoadingItem(val onReached: (() -> Unit)? = null) : JourneyListItem() {
        override val uniqueId: Long
            get() = this.hashCode().toLong()
    }

    class JourneyHeaderItem(val onClick: () -> Unit) : JourneyListItem() {
        override val uniqueId: Long
            get() = this.hashCode().toLong()
    }
}
