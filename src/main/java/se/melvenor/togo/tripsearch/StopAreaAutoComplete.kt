/*
 * Builds the suggestion list for a stop search box and publishes it through LiveData. Each text
 * change cancels the previous job and starts a new one on the main dispatcher. Empty text gives a
 * my-position row, history entries for logged-in users and nearby stops. Other text waits 300 ms,
 * shows a searching row, then shows autocomplete matches or an error row. Each stop row carries
 * its distance from the current location, and the last input is kept so refresh can rebuild the
 * empty-text suggestions.
 */
package se.melvenor.togo.tripsearch

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import se.melvenor.togo.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.melvenor.togo.core.LocationException
import se.melvenor.togo.core.LocationRepository
import se.melvenor.togo.network.NetworkErrors
import se.melvenor.togo.network.plantripmodel.Location
import se.melvenor.togo.user.UserRepository
import se.melvenor.togo.util.Either

class StopAreaAutoComplete(
            private val locationRepository: LocationRepository,
            val userRepository: UserRepository,
            val tripHistory: TripSearchHistoryRepository,
            val resources: Resources,
            val planTripRepository: PlanTripRepository) {


    val autoCompleteResults = MutableLiveData<List<DepartureBoardStopAreaListItem>>()
    var nearbyStops: MutableLiveData<List<Location>> = MutableLiveData()

    /**
     * Cancelling this before each launch makes an older search stop at its next suspension point
     * (the delay or an await) instead of publishing results over a newer one.
     */
    private var asyncJob: Job? = null
    /**
     * Read by refresh to decide whether the default suggestions should be rebuilt.
     */
    private var inputText = ""


    /**
     * A null exception gives an empty list. Network errors and LocationException get their own
     * fixed messages, and any other exception uses the caller's string id.
     */
    private fun createErrorItem(e: Exception?, errorStringId: Int): List<DepartureBoardStopAreaListItem> = when {
        e == null -> listOf()
        NetworkErrors.isNetworkError(e) -> listOf(
                DepartureBoardStopAreaListItem.TextItem(resources.getString(R.string.all_network_error_content))
        )
        e is LocationException -> listOf(
                DepartureBoardStopAreaListItem.TextItem(resources.getString(R.string.searchtrip_trip_location_error))
        )
        else -> listOf(DepartureBoardStopAreaListItem.TextItem(resources.getString(errorStringId)))
    }

    /**
     * Returns null when the location lacks coordinates or the current location cannot be fetched.
     */
    suspend fun getNearbyLocationDistance(location: Location): Int? {

        if (location.latitude == null || location.longitude == null)
            return null

        when (val currentLocation = locationRepository.getCurrentLocation()) {
            is Either.Success -> {
                val from = android.location.Location("")
                val to = android.location.Location("")
                from.latitude = currentLocation.value.latitude
                from.longitude = currentLocation.value.longitude
                to.latitude = location.latitude
                to.longitude = location.longitude

                // distanceTo gives meters as a float. For example, 1234.6 becomes 123.46, rounds
                // to 123, and the result is 1230.
                val distance = from.distanceTo(to)

                // Round the distance to the nearest 10 meters.
                return Math.round(distance / 10) * 10
            }
            is Either.Failure -> {
                // No current location, so no distance can be given.
            }
        }
        return null
    }

    private suspend fun makeEmptySuggestions() = coroutineScope {


        // The my-position row always comes first, whatever else fails.
        var suggestions: List<DepartureBoardStopAreaListItem> = listOf(DepartureBoardStopAreaListItem.MyPositionItem())

        if (userRepository.isLoggedIn()) {
            val favoriteLocations =
                    async(Dispatchers.IO) {
                        // Each distance lookup asks the location repository again, once per
                        // history entry.
                        tripHistory.getFromHistory(true).map {
                            DepartureBoardStopAreaListItem.StopItem(
                                    it.location,
                                    true,
                                    getNearbyLocationDistance(it.location)
                            )
                        }
                    }
            // History entries go after my-position and before nearby stops.
            suggestions = suggestions + favoriteLocations.await()
        }

        val deferredNearbyStops = async(Dispatchers.IO) {
            planTripRepository.getNearbyStops()
        }

        val nearbyStops = deferredNearbyStops.await()

        when (nearbyStops) {
            is Either.Success -> {
                // Nearby stops are also published on their own, apart from the combined list.
                this@StopAreaAutoComplete.nearbyStops.value = nearbyStops.value.results

                autoCompleteResults.value =
                        suggestions + nearbyStops.value.results.map {
                            DepartureBoardStopAreaListItem.StopItem(
                                    it,
                                    false,
                                    getNearbyLocationDistance(it)
                            )
                        }

            }
            is Either.Failure -> {
                // On failure the nearby list is cleared, and the suggestions keep only my-position
                // and any history entries.
                this@StopAreaAutoComplete.nearbyStops.value = null

                autoCompleteResults.value = suggestions
            }
        }
    }


    fun onInputTextChanged(text: String) {

        inputText = text

        asyncJob?.cancel()
        asyncJob = GlobalScope.launch(Dispatchers.Main) {
            // Empty text skips the delay, so the defaults appear at once.
            if (text.isEmpty()) {
                makeEmptySuggestions()
                return@launch
            }

            // Debounce: another keystroke within 300 ms cancels this job before any request is
            // made.
            delay(300)

            // Shown only after the delay, so fast typing never flashes the searching row.
            autoCompleteResults.value = listOf(
                    DepartureBoardStopAreaListItem.TextItem(resources.getString(R.string.searchtrip_autocomplete_searching), false),
                    DepartureBoardStopAreaListItem.LoadingItem())

            val asyncResult = async(Dispatchers.IO) {
                planTripRepository.getAutocomplete(text, true)
            }

            val autoCompleteResult = asyncResult.await()

            if (autoCompleteResult is Either.Success) {
                if (autoCompleteResult.value.results.isEmpty()) {
                    // No matches publishes null, not an empty list.
                    autoCompleteResults.value = null
                } else {

                    autoCompleteResults.value =
                            autoCompleteResult.value.results.map {
                                DepartureBoardStopAreaListItem.StopItem(
                                        it,
                                        false,
                                        getNearbyLocationDistance(it)
                                )
                            }
                }
            } else {
                // Only a Failure produces an error row; any other outcome leaves the searching
                // rows in place.
                if (autoCompleteResult is Either.Failure) {
                    autoCompleteResults.value = createErrorItem(
                            autoCompleteResult.exception,
                            R.string.searchtrip_autocomplete_error
                    )
                }
            }

            return@launch
        }
    }

    /**
     * Does nothing while text is entered, so an active search is never replaced.
     */
    suspend fun refresh() {
        if (inputText.isEmpty()) {
            asyncJob?.cancel()

            asyncJob =
                    GlobalScope.launch(Dispatchers.Main) {
                        makeEmptySuggestions()
                    }
        }
    }
}
