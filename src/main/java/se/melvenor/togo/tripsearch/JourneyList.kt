/*
 * Holds the trip list for the from, to and time chosen in SearchTripFlow as LiveData items. Each
 * search cancels the one before, shows a single loading row, asks PlanTripRepository on an IO
 * thread and then replaces the items with an error text, a no-trips text or the trips grouped
 * under day headers. Each trip row gets a lazy job that fetches its ticket suggestion from the
 * trip's details only when it is started.
 */
package se.melvenor.togo.tripsearch

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import se.melvenor.togo.R
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.core.ServerTimeTracker
import se.melvenor.togo.network.plantripmodel.Location
import se.melvenor.togo.network.plantripmodel.toTicketSpecification
import se.melvenor.togo.serverstatus.EmergencyHandler
import se.melvenor.togo.user.UserRepository
import se.melvenor.togo.util.AnalyticsUtil
import se.melvenor.togo.util.Either
import se.melvenor.togo.util.Event
import se.melvenor.togo.util.FirebaseUtil
import se.melvenor.togo.util.TimeParser

/** The trip results of the search in SearchTripFlow: a loading row, then the trips under day headers, or a message. */
class JourneyList(
    private val resources: Resources,
    private val planTripRepository: PlanTripRepository,
    private val navigator: Navigator,
    private val analytics: AnalyticsUtil,
    private val userRepository: UserRepository,
    private val serverTime: ServerTimeTracker,
    private val searchTripFlow: SearchTripFlow,
    private val firebaseUtil: FirebaseUtil,
    private val emergencyHandler: EmergencyHandler
) : ViewModel() {

    /**
     * Starts empty, so observers see no rows until the first search.
     */
    val items = MutableLiveData<List<JourneyListItem>>(emptyList())
    private var job: Job? = null

    /** Searches again with the flow's choices (and the via stop, if any); does nothing until both from and to are chosen. */
    fun search(context: Context, via: Location? = null) {
        // If from or to is missing, the current items are left unchanged and nothing is cancelled.
        val from = searchTripFlow.from.value ?: return
        val to = searchTripFlow.to.value ?: return
        val time = searchTripFlow.getSearchTime().value
        // Only the newest search may write items, so an older one still running is stopped.
        job?.cancel()
        items.value = listOf(JourneyListItem.JourneyLoadingItem())
        job = GlobalScope.launch(Dispatchers.Main) {
            val answer = async(Dispatchers.IO) {
                // transferTime must already hold a value, or this throws.
                planTripRepository.getJourneys(from, to, via, time, searchTripFlow.transferTime.value!!)
            }.await()
            // groupBy keeps the order of first appearance, so trips on day A, A, B give header A,
            // two rows, header B, one row.
            items.value = when {
                answer is Either.Failure -> listOf(JourneyListItem.JourneyTextItem(resources.getString(R.string.searchtrip_trip_error)))
                (answer as Either.Success).value.isEmpty() ->
                    listOf(JourneyListItem.JourneyTextItem(resources.getString(R.string.searchtrip_no_trips), false))
                else -> answer.value.groupBy { TimeParser.dateFormatter.format(it.plannedDepartureTime) }.flatMap { (day, journeys) ->
                    listOf(JourneyListItem.JourneySubHeaderItem(day)) + journeys.map { journey ->
                        JourneyListItem.JourneyResultItem(
                            context, journey, time?.searchForArrival == true, journey.totalTravelTimeMinutes * 60, false,
                            Event(false), Event(false), false, {}, {}, {}, {}, {},
                            GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) { ticketSuggestion(journey.detailsReference) },
                            { navigator.navigate(R.id.action_toTripDetailsFragment, Bundle().apply { putSerializable("journey", journey) }, null) }
                        )
                    }
                }
            }
        }
    }

    /**
     * A missing reference or failed details lookup gives UnknownAvailability; details with no
     * usable ticket specification give NoTicketAvailable.
     */
    private fun ticketSuggestion(detailsReference: String?): TicketSuggestionState? {
        val details = planTripRepository.getDetails(detailsReference ?: return TicketSuggestionState.UnknownAvailability)
        if (details !is Either.Success) return TicketSuggestionState.UnknownAvailability
        val ticket = details.value.ticketSuggestions.toTicketSpecification() ?: return TicketSuggestionState.NoTicketAvailable(false)
        return TicketSuggestionState.TicketsAvailable(ticket, resources, analytics, false, true, null, navigator)
    }
}
