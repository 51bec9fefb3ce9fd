/*
 * Holds a draft copy of the trip search filters. Each LiveData is seeded once from SearchTripFlow
 * when the view model is built, and the screen's toggles and pickers change only the draft.
 * onConfirmPressed copies every value back and then navigates back. The date and time pickers are
 * suspending navigator calls run on the main thread. Both work on a calendar in the
 * Europe/Stockholm zone, so day and hour fields follow Stockholm time whatever the device's zone
 * is. resetButtonEnabled is recomputed from isDefault whenever one of the watched filters changes.
 */
package se.melvenor.togo.tripsearch

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import se.melvenor.togo.R
import se.melvenor.togo.account.TransferTime
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.core.ServerTimeTracker
import se.melvenor.togo.user.UserRepository
import se.melvenor.togo.util.AnalyticsUtil
import se.melvenor.togo.util.DateFormats
import se.melvenor.togo.util.FirebaseUtil
import se.melvenor.togo.util.isToday
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * The filters of a trip search, edited as a draft: search time (now, departure or arrival), nearby stops, transfer time,
 * walking and bike trips with range and speed. Confirm writes the draft to SearchTripFlow; cancel leaves it as it was.
 */
class SearchTripFiltersViewModel(
    private val searchTripFlow: SearchTripFlow,
    private val userRepository: UserRepository,
    private val navigator: Navigator,
    private val resources: Resources,
    private val analytics: AnalyticsUtil,
    private val firebaseUtil: FirebaseUtil,
    private val serverTime: ServerTimeTracker
) : ViewModel() {

    /**
     * This is read once at construction, so later changes to the flow's search time do not reach
     * the draft.
     */
    private val searchTime = searchTripFlow.getSearchTime().value
    val initialTimeModeIndex: Int = when {
        searchTime == null -> SelectTimeViewModel.NOW_INDEX
        searchTime.searchForArrival -> SelectTimeViewModel.ARRIVAL_INDEX
        else -> SelectTimeViewModel.DEPARTURE_INDEX
    }

    private val timeModeIndex = MutableLiveData(initialTimeModeIndex)
    /**
     * When no search time is set, the pickers start from server time.
     */
    private val selectedDate = MutableLiveData(searchTime?.time ?: serverTime.currentTime)
    val walkToNearbyStopsOn = MutableLiveData<Boolean>(searchTripFlow.walkToNearbyStops.value)
    val transferTime = MutableLiveData<TransferTime>(searchTripFlow.transferTime.value)
    val walkingTripsOn = MutableLiveData<Boolean>(searchTripFlow.walkingTrips.value)
    val bikeTripsOn = MutableLiveData<Boolean>(searchTripFlow.bikeTrips.value)
    val bikeRange = MutableLiveData<BikeRange>(searchTripFlow.bikeRange.value)
    val bikeSpeed = MutableLiveData<BikeSpeed>(searchTripFlow.bikeSpeed.value)

    val selectedTimeText: LiveData<String> = selectedDate.map { DateFormats.timeFormat().format(it) }
    val selectedDateText: LiveData<String> =
        selectedDate.map { if (it.isToday) resources.getString(R.string.all_today) else DateFormats.dateFormat().format(it) }
    /**
     * The date and time rows are shown only in departure or arrival mode.
     */
    val showingTimes: LiveData<Boolean> = timeModeIndex.map { it != SelectTimeViewModel.NOW_INDEX }

    /** Reset does something only while a filter differs from its default. */
    val resetButtonEnabled: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        // selectedDate is not among the sources because isDefault ignores the date, so changing
        // only the date does not recompute the button.
        listOf(timeModeIndex, walkToNearbyStopsOn, transferTime, walkingTripsOn, bikeTripsOn, bikeRange, bikeSpeed).forEach {
            addSource(it) { value = !isDefault() }
        }
    }

    /**
     * A null value counts as not default, since null == false is false.
     */
    private fun isDefault() = timeModeIndex.value == SelectTimeViewModel.NOW_INDEX && walkToNearbyStopsOn.value == false &&
        transferTime.value == TransferTime.NORMAL && walkingTripsOn.value == false && bikeTripsOn.value == false &&
        bikeRange.value == BikeRange.NORMAL && bikeSpeed.value == BikeSpeed.NORMAL

    /**
     * Returns a Stockholm-zone calendar set to date, or to server time when date is null.
     */
    private fun stockholm(date: Date?) = Calendar.getInstance(TimeZone.getTimeZone("Europe/Stockholm")).apply { time = date ?: serverTime.currentTime }

    /** Days from one back to 90 ahead of server time; the time of day stays. */
    fun onDateSelectionPressed() {
        GlobalScope.launch(Dispatchers.Main) {
            // Example: with server time on the 10th at 14:00, min is the 9th at 14:00 and max is
            // 90 days later at 14:00.
            val min = stockholm(null).apply { add(Calendar.DAY_OF_MONTH, -1) }.time
            val max = stockholm(null).apply { add(Calendar.DAY_OF_MONTH, 90) }.time
            // A null answer, meaning nothing was picked, leaves the selection unchanged.
            navigator.selectDate(selectedDate.value, min, max)?.let {
                val picked = stockholm(it)
                // Only year, month and day come from the pick, and the hour and minute of the
                // current selection stay. Picking the 12th while 08:15 is selected gives the 12th
                // at 08:15.
                selectedDate.value = stockholm(selectedDate.value).apply {
                    set(picked[Calendar.YEAR], picked[Calendar.MONTH], picked[Calendar.DAY_OF_MONTH])
                }.time
            }
        }
    }

    fun onTimeSelectionPressed() {
        GlobalScope.launch(Dispatchers.Main) {
            val calendar = stockholm(selectedDate.value)
            // The current hour and minute are passed as a pair. The answer replaces only those two
            // fields, so the day and the seconds stay, and a null answer changes nothing.
            navigator.selectTime(calendar[Calendar.HOUR_OF_DAY] to calendar[Calendar.MINUTE])?.let {
                calendar[Calendar.HOUR_OF_DAY] = it.first
                calendar[Calendar.MINUTE] = it.second
                selectedDate.value = calendar.time
            }
        }
    }

    fun onModeChanged(index: Int) {
        timeModeIndex.value = index
    }

    fun logWalkToNearbyStopsChange(on: Boolean) {
        analytics.logEvent(if (on) "search_trip_nearby_stops_on" else "search_trip_nearby_stops_off")
        walkToNearbyStopsOn.value = on
    }

    fun logSearchTripTransferTimeChange(index: Int) {
        // index is a position in TransferTime.values(), so the control's options must follow the
        // enum order, and an out-of-range index throws. For NORMAL the event is
        // "search_trip_transfer_time_normal".
        analytics.logEvent("search_trip_transfer_time_" + TransferTime.values()[index].name.lowercase())
        transferTime.value = TransferTime.values()[index]
    }

    fun logWalkingTripsChange(on: Boolean) {
        analytics.logEvent(if (on) "search_trip_walking_trips_on" else "search_trip_walking_trips_off")
        walkingTripsOn.value = on
    }

    fun logBikeTripsChange(on: Boolean) {
        analytics.logEvent(if (on) "search_trip_bike_trips_on" else "search_trip_bike_trips_off")
        bikeTripsOn.value = on
    }

    fun bikeRangeChange(index: Int) {
        // This follows the same rule: the position must match BikeRange's enum order, and
        // BikeSpeed's below.
        bikeRange.value = BikeRange.values()[index]
    }

    fun bikeSpeedChange(index: Int) {
        bikeSpeed.value = BikeSpeed.values()[index]
    }

    /** Back to the defaults: now, no nearby stops, normal transfer time, no walking or bike trips, normal range and speed. */
    fun onResetPress() {
        analytics.logEvent("search_trip_filters_reset")
        timeModeIndex.value = SelectTimeViewModel.NOW_INDEX
        // The date also returns to server time, although isDefault does not check it.
        selectedDate.value = serverTime.currentTime
        walkToNearbyStopsOn.value = false
        transferTime.value = TransferTime.NORMAL
        walkingTripsOn.value = false
        bikeTripsOn.value = false
        bikeRange.value = BikeRange.NORMAL
        bikeSpeed.value = BikeSpeed.NORMAL
    }

    fun onHelpPressed() {
        navigator.navigate(R.id.action_toSearchTripFiltersHelpFragment, true)
    }

    fun onCancelPressed() {
        // The draft is dropped, and SearchTripFlow keeps its earlier values.
        navigator.navigateBack()
    }

    fun onConfirmPressed() {
        val mode = timeModeIndex.value
        // Now mode stores null. Otherwise the selected date is stored, with the arrival flag true
        // only for ARRIVAL_INDEX. The !! holds because selectedDate is seeded with a non-null
        // date.
        searchTripFlow.getSearchTime().value =
            if (mode == SelectTimeViewModel.NOW_INDEX) null else SearchTime(selectedDate.value!!, mode == SelectTimeViewModel.ARRIVAL_INDEX)
        searchTripFlow.walkToNearbyStops.value = walkToNearbyStopsOn.value
        searchTripFlow.transferTime.value = transferTime.value
        searchTripFlow.walkingTrips.value = walkingTripsOn.value
        searchTripFlow.bikeTrips.value = bikeTripsOn.value
        searchTripFlow.bikeRange.value = bikeRange.value
        searchTripFlow.bikeSpeed.value = bikeSpeed.value
        analytics.logEvent("search_trip_filters_confirm")
        navigator.navigateBack()
    }
}
