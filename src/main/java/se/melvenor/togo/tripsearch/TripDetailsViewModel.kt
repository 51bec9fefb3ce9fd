/*
 * Builds the trip details screen state for one planned journey: a title, a styled subtitle and a
 * list of items where vehicle legs alternate with transfer and walk sections, published through
 * tripDetailsItems. provideJourney must run first, because it stores the journey that every later
 * method reads. It then shows an initial state without details, may start fetching live vehicle
 * positions, and calls refreshDetails. refreshDetails loads the details on the IO dispatcher and
 * waits up to a second for the live positions started earlier. It then republishes the items and
 * derives a ticket suggestion state from the suggested tickets and the valid tickets the user
 * already holds.
 */
package se.melvenor.togo.tripsearch

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.location.Location
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.melvenor.togo.R
import java.util.Date
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.core.ServerTimeTracker
import se.melvenor.togo.network.livemap.LivePosition
import se.melvenor.togo.network.model.ProductType
import se.melvenor.togo.network.plantripmodel.IHasLocation
import se.melvenor.togo.network.plantripmodel.Journey
import se.melvenor.togo.network.plantripmodel.JourneyDetails
import se.melvenor.togo.network.plantripmodel.TransportMode
import se.melvenor.togo.network.plantripmodel.TripLeg
import se.melvenor.togo.network.plantripmodel.TripLegDetails
import se.melvenor.togo.network.plantripmodel.toTicketSpecification
import se.melvenor.togo.ticket.TicketsRepository
import se.melvenor.togo.user.UserRepository
import se.melvenor.togo.util.AnalyticsUtil
import se.melvenor.togo.util.Either
import se.melvenor.togo.util.Event
import se.melvenor.togo.util.FirebaseUtil
import se.melvenor.togo.util.safeLet
import se.melvenor.togo.util.formatStopName
import se.melvenor.togo.util.TimeParser

class TripDetailsViewModel(private val context: Context,
                           val resources: Resources,
                           val planTripRepository: PlanTripRepository,
                           private val tripHistory: TripSearchHistoryRepository,
                           val navigator: Navigator,
                           val userRepository: UserRepository,
                           val analytics: AnalyticsUtil,
                           val firebaseUtil: FirebaseUtil,
                           val timeTracker: ServerTimeTracker,
                           val ticketsRepository: TicketsRepository) : ViewModel() {

    /**
     * Null unless provideJourney started the prefetch; refreshDetails awaits it with a timeout,
     * and a null job simply yields no live positions.
     */
    private var livePositionsJob: Deferred<Map<TripLeg, LivePosition?>>? = null
    /**
     * Set first without details, then replaced once the details request succeeds or fails.
     */
    val tripDetailsItems: MutableLiveData<JourneyViewDetails> = MutableLiveData()
    /**
     * Only set after a successful details request, either at the end of refreshDetails or by its
     * early return.
     */
    val ticketSuggestions = MutableLiveData<TicketSuggestionState>()
    /**
     * Assigned by provideJourney; refreshDetails, startPreparingLivePositions and
     * toViewModelRepresentation read it, so none of them may run before provideJourney.
     */
    private lateinit var journey: Journey

    /**
     * Produces the departure walk, then alternating vehicle and transfer items, then the arrival
     * walk. Example with legs [bus, walk, tram]: index 0 finds the next vehicle at 2, giving
     * vehicle(0) and intermediate(0..2); index 2 finds none, giving vehicle(2) and ending the
     * loop. Leg 0 always becomes a vehicle item, whatever its line type.
     */
    private fun toViewItems(
        journey: Journey,
        details: JourneyDetails?,
        livePositions: Map<TripLeg, LivePosition?>?
    ): List<TripDetailsItem> {

        // Maps each journey leg index to the details leg whose service journeys contain that leg's
        // gid, or to null if none matches. The whole map is null when details are absent, and
        // createVehicleItem uses that difference to tell "not loaded yet" from "loaded but
        // unmatched".
        val tripLegsDetails = details?.let {
            hashMapOf(*journey.tripLegs.mapIndexed { index, leg ->
                index to details.tripLegs.firstOrNull { it.serviceJourneys.any { sj -> sj.gid == leg.serviceJourneyGid } }
            }.toTypedArray())
        }

        // The distance falls back to 0 while details are missing. The map route runs from the
        // walk's origin to the first call of the first detailed leg.
        val departureWalkItem =
            journey.departureAccessLink?.let { originWalkLink ->
                val distance = details?.departureAccessLink?.distanceInMeters ?: 0
                TripDetailsItem.IntermediateLegItem(
                    walkSection = TripDetailsItem.IntermediateLegItem.WalkSection(
                        distance,
                        originWalkLink.destination.name,
                        originWalkLink.destination.track,
                        createMapAction(
                            originWalkLink.origin,
                            details?.tripLegs?.firstOrNull()?.callsOnTripLeg?.first()
                        ),
                        context
                    )
                )
            }

        // The arrival walk has no track. Its route runs from the last call of the last detailed
        // leg to the walk's destination.
        val destinationWalkItem =
            journey.arrivalAccessLink?.let { arrivalWalkLink ->
                val distance = details?.arrivalAccessLink?.distanceInMeters ?: 0
                TripDetailsItem.IntermediateLegItem(
                    walkSection = TripDetailsItem.IntermediateLegItem.WalkSection(
                        distance,
                        arrivalWalkLink.destination.name,
                        null,
                        createMapAction(
                            details?.tripLegs?.lastOrNull()?.callsOnTripLeg?.last(),
                            arrivalWalkLink.destination
                        ),
                        context
                    )
                )
            }

        val items = mutableListOf<TripDetailsItem>()
        // Nullable only by declaration: it starts at 0 and is later assigned only a non-null
        // nextLegIndex, so the !! below holds.
        var legIndex: Int? = 0
        do {
            // The loop starts with a vehicle item, so no intermediateLegItem is put
            // directly above the first vehicle leg.
            val nextLegIndex =
                indexOfNextVehicleLeg(journey.tripLegs, legIndex ?: 0)

            if (nextLegIndex == null) {
                items += createVehicleItem(journey.tripLegs, tripLegsDetails, legIndex!!, livePositions)
                break
            } else {
                items += createVehicleItem(journey.tripLegs, tripLegsDetails, legIndex!!, livePositions)
                // The range's two ends are the current and the next vehicle leg; any legs strictly
                // between them are non-vehicle legs that become the walk part.
                items += createIntermediateItem(journey.tripLegs, tripLegsDetails, legIndex..nextLegIndex)
            }
            legIndex = nextLegIndex
        } while (true)

        // The walk items appear only when the journey has the matching access link.
        return listOfNotNull(departureWalkItem) + items + listOfNotNull(destinationWalkItem)
    }

    /**
     * Offers the live map only when this leg matched a details leg, a live position exists, and
     * the leg is not a train. The plain map is offered only as a fallback.
     */
    private fun createVehicleItem(
        allLegs: List<TripLeg>,
        tripLegsDetails: HashMap<Int, TripLegDetails?>?,
        legIndex: Int,
        livePositions: Map<TripLeg, LivePosition?>?
    ): TripDetailsItem.TripLegItem {
        val tripLeg = allLegs[legIndex]
        val tripLegDetails = tripLegsDetails?.get(legIndex)
        val livePosition = livePositions?.get(tripLeg)

        val revealLiveMapAction = if (tripLegDetails != null && livePosition != null &&
            tripLeg.line.transportMode != TransportMode.TRAIN) {
            {
                // These bundle keys and values are what the live map destination receives.
                val bundle = Bundle().apply {
                    putSerializable("tripLeg", tripLegDetails)
                    putSerializable("originalPosition", livePosition)
                    putSerializable("line", tripLeg.line)
                    putSerializable("invertColors", true)
                }
                navigator.navigate(R.id.action_toLiveMapFragment, bundle, null)
            }
        } else null

        // The plain map is only offered when the live map is not available
        val mapsAction =
            if (revealLiveMapAction == null) {
                // Yields null when there are no calls or when the first call lacks either
                // coordinate, since safeLet needs both.
                tripLegDetails?.let { details ->
                    details.callsOnTripLeg?.firstOrNull()?.let {
                        safeLet(it.latitude, it.longitude) { lat, lon ->
                            {
                                navigator.showLocationOnMap(lat, lon)
                            }
                        }
                    }
                }
            } else null

        return TripDetailsItem.TripLegItem(
            tripLeg,
            context,
            tripLegDetails,
            mapsAction,
            revealLiveMapAction,
            tripLegsDetails != null && tripLegDetails == null,
            Event(revealLiveMapAction != null && userRepository.shouldShowLiveMapToolTip())
        )
    }

    /**
     * Despite its name, departureTime is when the previous vehicle arrives, taken from its last
     * detailed call if present, else from its planned destination. arrivalTime is the next
     * vehicle's departure, chosen the same way.
     */
    private fun createIntermediateItem(
        allLegs: List<TripLeg>,
        tripLegsDetails: HashMap<Int, TripLegDetails?>?,
        range: IntRange
    ): TripDetailsItem.IntermediateLegItem {
        val previousLeg = allLegs[range.first]
        val previousLegDetails = tripLegsDetails?.get(range.first)
        val nextLeg = allLegs[range.last]
        val nextLegDetails = tripLegsDetails?.get(range.last)
        val departureTime =
            previousLegDetails?.callsOnTripLeg?.last()?.bestArrivalTime
                ?: previousLeg.destination.mostReliableTime
        val arrivalTime =
            nextLegDetails?.callsOnTripLeg?.first()?.bestDepartureTime
                ?: nextLeg.origin.mostReliableTime

        return TripDetailsItem.IntermediateLegItem(
            switchSection = TripDetailsItem.IntermediateLegItem.SwitchSection(
                departureTime,
                arrivalTime,
                context
            ),
            walkSection = allLegs.subList(range.first + 1, range.last).takeIf(
                List<TripLeg>::isNotEmpty
            )?.let { stops ->
                val fromDetails = previousLegDetails?.callsOnTripLeg?.lastOrNull()
                val toDetails = nextLegDetails?.callsOnTripLeg?.firstOrNull()
                // A missing call or coordinate puts that point at latitude 0.0, longitude 0.0
                // before the distance is measured.
                val fromLatLon = Location("").apply {
                    latitude = fromDetails?.latitude ?: 0.0
                    longitude = fromDetails?.longitude ?: 0.0
                }
                val toLatLon = Location("").apply {
                    latitude = toDetails?.latitude ?: 0.0
                    longitude = toDetails?.longitude ?: 0.0
                }
                // Location.distanceTo returns meters.
                val walkDistance = fromLatLon.distanceTo(toLatLon).toInt()

                TripDetailsItem.IntermediateLegItem.WalkSection(
                    walkDistance,
                    stops.last().destination.name,
                    stops.last().destination.track,
                    createMapAction(fromDetails, toDetails),
                    context
                )
            }
        )
    }

    // Estimated walk distance in meters for the time between two points in time
    private fun calculateWalkDistance(from: Date, to: Date): Int =
        (to.time - from.time).toInt() / 1000 / 60 * WALK_METERS_PER_MINUTE

    /**
     * Returns null unless all four coordinates are present. The returned action logs the analytics
     * event before opening the route.
     */
    private fun createMapAction(
        fromPlace: IHasLocation?,
        toPlace: IHasLocation?
    ): (() -> Unit)? {
        return safeLet(
            fromPlace?.latitude, fromPlace?.longitude,
            toPlace?.latitude, toPlace?.longitude
        ) { lat1, lon1, lat2, lon2 ->
            {
                analytics.logEvent("search_trip_show_map")
                navigator.showRoute(lat1, lon1, lat2, lon2)
            }
        }
    }

    /**
     * Looks only at indexes strictly after legIndex. A null isPublicTransport counts as not a
     * vehicle. Returns null when no later vehicle leg exists.
     */
    private fun indexOfNextVehicleLeg(
        tripLegs: List<TripLeg>,
        legIndex: Int
    ): Int? = tripLegs.withIndex().firstOrNull {
        it.index > legIndex && it.value.line.isPublicTransport == true
    }?.index

    /**
     * Returns an empty map when the remote config flag is off. Otherwise it starts one concurrent
     * lookup per leg and collects the results. The keys are the stored journey's leg objects, the
     * same ones toViewItems later looks up.
     */
    private fun startPreparingLivePositions() {
        livePositionsJob = GlobalScope.async(Dispatchers.IO) {
            if (!firebaseUtil.remoteConfig.getBoolean("live_map_enabled")) {
                return@async emptyMap<TripLeg, LivePosition?>()
            }

            val possibleLivePositions = journey.tripLegs.map { leg ->
                GlobalScope.async(Dispatchers.IO) {
                    // Legs without a gid, and any result that is not Either.Success, map to null
                    // instead of being dropped.
                    planTripRepository.getLivePosition(leg.serviceJourneyGid ?: return@async leg to null).let { it as? Either.Success }?.let { leg to it.value }
                        ?: return@async leg to null
                }
            }

            // Waits for every per-leg lookup; if two legs are equal keys, toMap keeps the later
            // pair.
            return@async possibleLivePositions.map { it.await() }.toMap()
        }
    }

    /**
     * The title prefers the access link endpoints over the first and last leg stops. The subtitle
     * starts with the bold departure date, trimmed of periods and whitespace at both ends. Travel
     * time prefers the details and otherwise reads the stored journey field, not the parameter.
     */
    internal fun toViewModelRepresentation(
        journey: Journey,
        details: JourneyDetails?,
        livePositions: Map<TripLeg, LivePosition?>?
    ): JourneyViewDetails {
        val origin = journey.departureAccessLink?.origin?.name
            ?: journey.tripLegs.first().origin.name
        val destination = journey.arrivalAccessLink?.destination?.name
            ?: journey.tripLegs.last().destination.name
        val subtitle = SpannableStringBuilder()
        subtitle.append(
            TimeParser.verboseDateFormat.format(
                journey.tripLegs.first().origin.mostReliableTime
            ).trim { it == '.' || it.isWhitespace() },
            StyleSpan(Typeface.BOLD),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        subtitle.append(",  ")
        val redTextColor = ForegroundColorSpan(ContextCompat.getColor(context, R.color.emergency_red))
        val totalTravelTime =
            details?.totalTravelTimeMinutes ?: this.journey.totalTravelTimeMinutes
        // Checked in order: cancelled, departed, then the hours form or the minutes form. Example:
        // 135 minutes is passed as 2 hours and 15 minutes.
        when {
            journey.isCancelled ->
                subtitle.append(
                    context.getString(R.string.searchtrip_trip_cancelled),
                    redTextColor,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            journey.isDeparted == true ->
                subtitle.append(
                    context.getString(R.string.searchtrip_trip_departed),
                    redTextColor,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            totalTravelTime >= 60 ->
                subtitle.append(
                    context.getString(R.string.searchtrip_travel_time_hours, totalTravelTime / 60, totalTravelTime % 60)
                )
            else ->
                subtitle.append(
                    context.getString(R.string.searchtrip_travel_time, totalTravelTime)
                )
        }

        return JourneyViewDetails(
            origin.formatStopName() + " - " + destination.formatStopName(),
            subtitle,
            false,
            toViewItems(journey, details, livePositions)
        )
    }

    /**
     * Order matters: journey is assigned before the first representation reads it, and the
     * prefetch starts before refreshDetails so the job exists when it is awaited.
     */
    fun provideJourney(journeyArgument: Journey) {
        journey = journeyArgument
        // Set view in initial state while waiting for journey details
        tripDetailsItems.value = toViewModelRepresentation(journeyArgument, null, null)

        // Because of abs, a journey that left up to fifteen minutes ago also qualifies. Example:
        // departure 10 minutes ago gives 600000 ms, under 900000, so positions are prefetched.
        val timeUntilDeparture = Math.abs(journey.tripLegs.first().origin.plannedTime.time - timeTracker.now().time)
        // If journey departs within fifteen minutes of now, prefetch the vehicle's live positions
        // without waiting for the details to be loaded so they can be shown as soon as possible.
        if (timeUntilDeparture < FIFTEEN_MINUTES) {
            startPreparingLivePositions()
        }

        refreshDetails()

        // Only legs that have a service journey gid are saved.
        val lineGids = journey.tripLegs.mapNotNull(TripLeg::serviceJourneyGid)
        tripHistory.saveLineGids(lineGids)
        tripHistory.saveTransferStops(journey)
    }

    /**
     * Does nothing without a details reference. It runs on the Main dispatcher so the LiveData
     * values can be set directly, while the network call runs on IO.
     */
    fun refreshDetails() {
        val detailsReference = journey.detailsReference ?: return
        GlobalScope.launch(Dispatchers.Main) {
            val detailResult = async(Dispatchers.IO) {
                planTripRepository.getDetails(detailsReference)
            }.await()

            when (detailResult) {
                is Either.Failure -> {
                    // An empty details object keeps tripLegsDetails non-null with every value
                    // null, so each vehicle item is marked as lacking details rather than still
                    // loading.
                    tripDetailsItems.value = toViewModelRepresentation(
                        journey, JourneyDetails(null, null, emptyList(), emptyList()), null
                    )
                }
                is Either.Success -> {
                    // Waits at most 1000 ms. On timeout, or with no job, the items are built
                    // without live positions, and the job stays in place for a later refresh.
                    val livePositions = withTimeoutOrNull(1000) {
                        livePositionsJob?.await()
                    }
                    tripDetailsItems.value = toViewModelRepresentation(
                        journey,
                        detailResult.value,
                        livePositions
                    )

                    // Both times come from the first and last public transport legs and can be
                    // null when there are none.
                    val departureTime =
                        journey.tripLegs.firstOrNull { it.line.isPublicTransport == true }?.origin?.plannedTime
                    val arrivalTime =
                        journey.tripLegs.lastOrNull { it.line.isPublicTransport == true }?.destination?.plannedTime
                    // Trip zones come from the suggestion with the fewest zones, as string ids;
                    // with no suggestions the list is empty.
                    val smallestTicket = detailResult.value.ticketSuggestions.minByOrNull { it.validZones.size }
                    val tripZones = smallestTicket?.validZones?.map { it.id.toString() } ?: emptyList()
                    val boughtTickets = ticketsRepository.getValidTickets(tripZones, departureTime, arrivalTime)
                    val ticketSpecification = detailResult.value.ticketSuggestions.toTicketSpecification()
                    // The remote flag is read only when a ticket specification exists; otherwise
                    // the result is false.
                    val unlockTicketFeatureAvailable =
                        ticketSpecification?.let {
                        firebaseUtil.remoteConfig.getBoolean("valid_ticket_in_possession_enabled")
                    } ?: false

                    // Tickets are offered only when a specification exists, the feature flag is
                    // on, and the user holds no valid ticket for these zones and times.
                    val ticketSuggestionState = if (ticketSpecification != null && unlockTicketFeatureAvailable && boughtTickets.isEmpty()) {
                        val mostExpensiveTicket = ticketSpecification.configurations.firstOrNull()
                        // validityLength is multiplied as minutes. With 75, arrival must be more
                        // than 75 minutes from now. A missing arrival time or validity length
                        // counts as enough time.
                        val hasEnoughWaitTimeBeforeTicketValid = mostExpensiveTicket?.validityLength?.let {
                            arrivalTime == null || arrivalTime.time > timeTracker.now().time + it * 1000L * 60
                        } ?: true
                        TicketSuggestionState.TicketsAvailable(
                            ticketSpecification,
                            resources,
                            analytics,
                            unlockTicketFeatureAvailable,
                            hasEnoughWaitTimeBeforeTicketValid,
                            mostExpensiveTicket?.validityLength,
                            navigator)
                    } else {
                        // Reached when the user holds tickets, no specification exists, or the
                        // flag is off.
                        when {
                            boughtTickets.isNotEmpty() && detailResult.value.ticketSuggestions.isNotEmpty() -> {
                                // Without a suggested single ticket, check whether the bought non-single tickets cover all trip zones
                                if (detailResult.value.ticketSuggestions.none {
                                        it.productType == ProductType.SINGLE
                                }) {
                                    val boughtTicketZones = boughtTickets
                                        .filter { it.metaData.productType != ProductType.SINGLE }
                                        .flatMap { boughtTicket -> boughtTicket.metaData.configurations.flatMap { it.zoneIds.map { it.toInt().toString() } } }
                                    if (boughtTicketZones.toSet().containsAll(tripZones)) {
                                        ticketSuggestions.value =  TicketSuggestionState.TicketsInPossession(
                                            boughtTickets,
                                            resources,
                                            timeTracker
                                        )
                                        return@launch
                                    }
                                }
                                // Otherwise a single-ticket suggestion still yields the
                                // in-possession state, while uncovered zones without one fall to
                                // the no-ticket state.
                                val hasSingleTicketSuggestion = detailResult.value.ticketSuggestions.any { it.productType == ProductType.SINGLE }

                                if (hasSingleTicketSuggestion) {
                                    TicketSuggestionState.TicketsInPossession(boughtTickets, resources, timeTracker)
                                } else  {
                                    TicketSuggestionState.NoTicketAvailable(userRepository.shouldDisplayNoTicketPopup())
                                }
                            }

                            else ->
                                TicketSuggestionState.NoTicketAvailable(userRepository.shouldDisplayNoTicketPopup())
                        }
                    }
                    ticketSuggestions.value = ticketSuggestionState
                }
            }
        }
    }

    companion object {
        /**
         * Used only by calculateWalkDistance.
         */
        private const val WALK_METERS_PER_MINUTE = 80
        /**
         * In milliseconds, matching the millisecond difference it is compared with in
         * provideJourney.
         */
        private const val FIFTEEN_MINUTES = 15 * 60 * 1000
    }
}
