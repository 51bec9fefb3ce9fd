/*
 * Builds the suggestion rows under a from or to field as LiveData, one coroutine per text change.
 * Each change cancels the previous coroutine. Empty text shows my position and the search history
 * at once. Other text waits 300 ms, shows searching rows and then the planner's matches or a
 * message. Only text that stays unchanged for the pause reaches the planner.
 */
package se.melvenor.togo.tripsearch

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.melvenor.togo.R
import se.melvenor.togo.core.LocationRepository
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.network.NetworkErrors
import se.melvenor.togo.network.plantripmodel.Location
import se.melvenor.togo.network.plantripmodel.LocationType
import se.melvenor.togo.util.AnalyticsUtil
import se.melvenor.togo.util.Either

/**
 * The suggestions under a from or to field: with no text, my position and the places of the search history
 * (heaviest first); with text, after a short pause, the planner's places that match it, or a message.
 */
class LocationAutoComplete(
    private val locationRepository: LocationRepository,
    private val tripHistoryRepository: TripSearchHistoryRepository,
    private val resources: Resources,
    private val planTripRepository: PlanTripRepository,
    private val analyticsUtil: AnalyticsUtil,
    private val navigator: Navigator,
    private val context: Context
) {

    /**
     * Has no value until the first text change.
     */
    val results = MutableLiveData<List<DepartureBoardStopAreaListItem>>()
    private var job: Job? = null

    /** My position as a place to travel from or to. */
    fun myPosition() = Location(null, resources.getString(R.string.searchtrip_current_postion), LocationType.MY_POSITION, null, null, null)

    /** Choosing from or to on the map instead. */
    fun searchOnMap() {
        // Logs the event, then navigates to the map search.
        analyticsUtil.logEvent("search_trip_search_on_map")
        navigator.navigate(R.id.action_toSearchOnMapFragment, true)
    }

    fun onInputTextChanged(text: String) {
        // Cancelling here also interrupts the 300 ms delay, so each keystroke restarts the pause.
        job?.cancel()
        job = GlobalScope.launch(Dispatchers.Main) {
            if (text.isEmpty()) {
                // Empty text skips the pause; the history comes from the repository without any
                // network search.
                val history = async(Dispatchers.IO) { tripHistoryRepository.getFromHistory(false) }.await()
                results.value = listOf(DepartureBoardStopAreaListItem.MyPositionItem()) +
                    history.map { DepartureBoardStopAreaListItem.StopItem(it.location, it.isFavorite) }
                return@launch
            }
            delay(300)
            // Two rows, a searching text and a loading row, stand in until the answer arrives.
            results.value = listOf(
                DepartureBoardStopAreaListItem.TextItem(resources.getString(R.string.searchtrip_autocomplete_searching), false),
                DepartureBoardStopAreaListItem.LoadingItem()
            )
            val answer = async(Dispatchers.IO) { planTripRepository.getAutocomplete(text, false) }.await()
            // No matches give a no-match text; a failure gives the network error text when
            // NetworkErrors says it is a network error, else the search error.
            results.value = when (answer) {
                is Either.Success -> answer.value.results.map { DepartureBoardStopAreaListItem.StopItem(it, false) }
                    .ifEmpty { listOf(DepartureBoardStopAreaListItem.TextItem(resources.getString(R.string.searchtrip_no_match), false)) }
                is Either.Failure -> listOf(DepartureBoardStopAreaListItem.TextItem(resources.getString(
                    if (NetworkErrors.isNetworkError(answer.exception)) R.string.all_network_error_content else R.string.searchtrip_autocomplete_error
                )))
            }
        }
    }
}
