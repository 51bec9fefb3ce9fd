/*
 * Backs the screen for picking a trip end on the map. At creation it reads the current position
 * once and loads nearby stops on a background thread, publishing only those that have an id and
 * coordinates. Typed text feeds a delayed autocomplete job, and its rows lead to choose when
 * tapped, the same path the my-position button takes. choose stops any pending search, empties the
 * list and posts the location for the map. A stop's from or to button writes into the shared
 * SearchTripFlow and then navigates back.
 */
package se.melvenor.togo.tripsearch

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.melvenor.togo.R
import se.melvenor.togo.core.LocationRepository
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.network.plantripmodel.Location
import se.melvenor.togo.network.plantripmodel.LocationType
import se.melvenor.togo.network.plantripmodel.StopArea
import se.melvenor.togo.util.AnalyticsUtil
import se.melvenor.togo.util.Either
import se.melvenor.togo.util.Event

/**
 * Choosing from or to on the map: the map starts at my position with the stop areas around it from the planner;
 * the search field lists the planner's places (or my position) to move to; a stop's from or to button puts it
 * into the trip search and goes back to it.
 */
class SearchOnMapViewModel(
    private val searchTripFlow: SearchTripFlow,
    private val planTripRepository: PlanTripRepository,
    private val locationRepository: LocationRepository,
    private val analytics: AnalyticsUtil,
    private val context: Context,
    private val navigator: Navigator
) : ViewModel() {

    val stopAreas = MutableLiveData<List<StopArea>>()
    val userPosition = MutableLiveData<LatLng>()
    val autoCompleteResults = MutableLiveData<List<AutocompleteListItem>>()
    val chosenAutoCompleteLocation = MutableLiveData<Event<Location>>()
    /**
     * The pending autocomplete job. New input, a choice and onCleared cancel it first, so an older
     * request does not replace newer results.
     */
    private var search: Job? = null

    init {
        (locationRepository.getCurrentLocation() as? Either.Success)?.value?.let { userPosition.value = LatLng(it.latitude, it.longitude) }
        GlobalScope.launch(Dispatchers.Main) {
            val stops = async(Dispatchers.IO) { planTripRepository.getNearbyStops() }.await()
            if (stops is Either.Success) {
                // Rows without a gid, latitude or longitude are dropped because StopArea needs all
                // three. A failed request leaves stopAreas unset.
                stopAreas.value = stops.value.results.mapNotNull {
                    if (it.gid != null && it.latitude != null && it.longitude != null) StopArea(it.gid, it.name, it.latitude, it.longitude) else null
                }
            }
        }
    }

    fun onInputTextChanged(text: String) {
        // The cancel comes before the blank check, so emptying the field also stops a search that
        // is still waiting or loading.
        search?.cancel()
        if (text.isBlank()) {
            autoCompleteResults.value = emptyList()
            return
        }
        search = GlobalScope.launch(Dispatchers.Main) {
            // Text typed within 300 ms cancels this job before the loading row or the request.
            // Typing three letters quickly therefore sends one request, not three.
            delay(300)
            autoCompleteResults.value = listOf(AutocompleteListItem.AutocompleteLoadingItem())
            val answer = async(Dispatchers.IO) { planTripRepository.getAutocomplete(text, false) }.await()
            // A failed request gives an empty list, the same as no match.
            autoCompleteResults.value = (answer as? Either.Success)?.value?.results.orEmpty().map {
                AutocompleteListItem.AutocompleteResult(it.name) { choose(it) }
            }
        }
    }

    /** Moves to my position, as the search field's location button asks. */
    fun fillMyLocation() {
        (locationRepository.getCurrentLocation() as? Either.Success)?.value?.let {
            choose(Location(null, context.getString(R.string.searchtrip_current_postion), LocationType.MY_POSITION, it.latitude, it.longitude, null))
        }
    }

    fun onInputFocusChanged(isFocused: Boolean) {
        // This only clears the list and leaves any pending search running.
        if (!isFocused) autoCompleteResults.value = emptyList()
    }

    fun onSearchFromPressed(location: Location) {
        analytics.logEvent("search_trip_from_map")
        searchTripFlow.from.value = location
        // The value is set before navigating back, so the trip search screen already has it when
        // it returns.
        navigator.navigateBack()
    }

    fun onSearchToPressed(location: Location) {
        analytics.logEvent("search_trip_to_map")
        searchTripFlow.to.value = location
        navigator.navigateBack()
    }

    private fun choose(location: Location) {
        search?.cancel()
        autoCompleteResults.value = emptyList()
        // The choice is wrapped in an Event for the map's observer, after the suggestion list has
        // been emptied.
        chosenAutoCompleteLocation.value = Event(location)
    }

    override fun onCleared() {
        search?.cancel()
    }
}
