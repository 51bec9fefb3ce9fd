/*
 * Posts where the vehicles of one trip leg are, first the single position the map was opened with
 * and then the planner's positions, fetched every POLL_MILLIS. The polling job runs until the view
 * model is cleared, and each pass asks for all of the leg's journeys on an IO thread.
 */
package se.melvenor.togo.tripsearch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.melvenor.togo.network.livemap.LivePosition
import se.melvenor.togo.network.plantripmodel.TripLegDetails
import se.melvenor.togo.util.Either

/** Where the vehicles of a trip leg are: the position the live map was opened with, then the planner's, asked every few seconds. */
class LiveMapViewModel(private val planTripRepository: PlanTripRepository) : ViewModel() {

    val positions = MutableLiveData<LivePositionData>()
    private var polling: Job? = null

    fun start(tripLeg: TripLegDetails, originalPosition: LivePosition) {
        // Only the first call starts polling; later calls keep the running job and ignore their
        // arguments.
        if (polling != null) return
        val journeys = tripLeg.serviceJourneys
        val firstGid = journeys.firstOrNull()?.gid
        positions.value = LivePositionData(listOf(originalPosition), journeys, firstGid)
        polling = GlobalScope.launch(Dispatchers.Main) {
            while (true) {
                // The wait comes first, so the opening position stays on screen for five seconds
                // before the first request.
                delay(POLL_MILLIS)
                val found = async(Dispatchers.IO) {
                    // Journeys without a gid, and failed requests, are left out of the result.
                    journeys.mapNotNull { journey -> journey.gid?.let { (planTripRepository.getLivePosition(it) as? Either.Success)?.value } }
                }.await()
                // A pass that finds no vehicle keeps the last positions instead of clearing the
                // map.
                if (found.isNotEmpty()) positions.value = LivePositionData(found, journeys, firstGid)
            }
        }
    }

    override fun onCleared() {
        // Ends the endless polling loop, which nothing else stops.
        polling?.cancel()
    }

    companion object {
        const val POLL_MILLIS = 5_000L
    }
}
