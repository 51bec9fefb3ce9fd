/*
 * Lists candidate via stops and records the choice. Blank text loads the via history at once.
 * Other text waits 300 ms and then asks the planner, keeping only stop areas. Each call cancels
 * the previous job, so only the latest text fills the list.
 */
package se.melvenor.togo.tripsearch

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.melvenor.togo.R
import se.melvenor.togo.network.plantripmodel.LocationType
import se.melvenor.togo.network.plantripmodel.Location
import se.melvenor.togo.util.Either

/** The via stop of a trip search: the via stops chosen before, or the stop areas matching the text; the choice goes to SearchTripFiltersFlow. */
class SearchViaStopViewModel(
    private val resources: Resources,
    private val planTripRepository: PlanTripRepository,
    private val tripHistory: TripSearchHistoryRepository,
    private val searchTripFiltersFlow: SearchTripFiltersFlow
) : ViewModel() {

    val stops = MutableLiveData<List<DepartureBoardStopAreaListItem>>()
    /**
     * This is the flow's own LiveData, so writes here reach the trip search screen.
     */
    val viaStop = searchTripFiltersFlow.viaStopArea
    private var job: Job? = null

    fun onInputTextChanged(text: String) {
        job?.cancel()
        job = GlobalScope.launch(Dispatchers.Main) {
            if (text.isBlank()) {
                // For blank text there is no wait and no loading row.
                stops.value = async(Dispatchers.IO) { tripHistory.getViaStops() }.await()
                    .map { DepartureBoardStopAreaListItem.StopItem(it.location, false) }
                return@launch
            }
            delay(300)
            stops.value = listOf(DepartureBoardStopAreaListItem.LoadingItem())
            val answer = async(Dispatchers.IO) { planTripRepository.getAutocomplete(text, true) }.await()
            stops.value = if (answer is Either.Success) {
                // Results that are not stop areas are dropped. If none remain, a no-match text row
                // is shown, and a failed request shows an error row instead.
                answer.value.results.filter { it.locationType == LocationType.STOP_AREA }.map { DepartureBoardStopAreaListItem.StopItem(it, false) }
                    .ifEmpty { listOf(DepartureBoardStopAreaListItem.TextItem(resources.getString(R.string.searchtrip_no_match), false)) }
            } else listOf(DepartureBoardStopAreaListItem.TextItem(resources.getString(R.string.searchtrip_autocomplete_error)))
        }
    }

    /** Travels via the stop from now on, and keeps it in the history of via stops. */
    fun onStopChosen(stop: Location) {
        viaStop.value = stop
        // The history is saved off the main thread, and the choice does not wait for it.
        GlobalScope.launch(Dispatchers.IO) { tripHistory.saveViaStop(stop) }
    }

    fun onRemoveVia() {
        viaStop.value = null
    }
}
