/*
 * Holds the state of the time-selection screen: a chosen date-time and a mode index (now, depart
 * after, arrive before), both seeded from the SearchTime stored in searchTripFlow. Date and time
 * pickers run through navigator in coroutines on the main dispatcher and write back into
 * selectedDate, from which the time and date texts are derived. onConfirmPressed turns mode and
 * date into a SearchTime, or null for right now, stores it in searchTripFlow and navigates back.
 */
package se.melvenor.togo.tripsearch

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import se.melvenor.togo.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.core.ServerTimeTracker
import se.melvenor.togo.util.AnalyticsUtil
import se.melvenor.togo.util.DateFormats
import se.melvenor.togo.util.isToday
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class SelectTimeViewModel(private val searchTripFlow: SearchTripFlow,
                          private val navigator: Navigator,
                          private val resources: Resources,
                          private val analytics: AnalyticsUtil,
                          private val serverTime: ServerTimeTracker) : ViewModel() {

    companion object {
        const val NOW_INDEX: Int = 0
        const val DEPARTURE_INDEX: Int = 1
        const val ARRIVAL_INDEX: Int = 2
    }

    private val selectedDate: MutableLiveData<Date> = MutableLiveData()
    private val timeModeIndex: MutableLiveData<Int> = MutableLiveData()

    private val selectedTimeText: LiveData<String> = selectedDate.map {
        val selectedDate = it ?: serverTime.currentTime
        DateFormats.timeFormat().format(selectedDate)
    }
    fun getSelectedTimeText() = selectedTimeText

    private val selectedDateText: LiveData<String> = selectedDate.map {
        val selectedDate = it ?: serverTime.currentTime
        if (selectedDate.isToday) {
            resources.getString(R.string.all_today)
        } else {
            DateFormats.dateFormat().format(selectedDate)
        }
    }
    fun getSelectedDateText() = selectedDateText

    /**
     * Any index other than NOW_INDEX, including a null one, shows the time and date rows.
     */
    private val showingTimes: LiveData<Boolean> = timeModeIndex.map { it == null || it != NOW_INDEX }
    fun getShowingTimes() = showingTimes

    /**
     * A stored SearchTime picks arrival or departure, and no stored value means NOW_INDEX. This
     * property must stay declared above init, which reads it: Kotlin runs initializers in
     * declaration order, and an earlier read would see 0.
     */
    private val initialTimeModeIndex: Int = searchTripFlow.getSearchTime().value?.let {
        when {
            it.searchForArrival -> ARRIVAL_INDEX
            else -> DEPARTURE_INDEX
        }
    } ?: NOW_INDEX
    fun getInitialTimeModeIndex() = initialTimeModeIndex

    init {
        val searchTime = searchTripFlow.getSearchTime().value

        selectedDate.value = searchTime?.time ?: serverTime.currentTime
        timeModeIndex.value = initialTimeModeIndex
    }

    fun onDateSelectionPressed() {
        GlobalScope.launch(Dispatchers.Main) {
            val initialDate = selectedDate.value
            // Calendars use the Europe/Stockholm zone, so the day, hour and minute fields read and
            // set here are taken in that zone.
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Stockholm"))
            calendar.time = initialDate ?: serverTime.currentTime

            val minDate = Calendar.getInstance(TimeZone.getTimeZone("Europe/Stockholm"))
            minDate.time = serverTime.currentTime
            // The picker range runs from one day before the server's current time to 90 days after
            // it.
            minDate.add(Calendar.DAY_OF_MONTH, -1)

            val maxDate = Calendar.getInstance(TimeZone.getTimeZone("Europe/Stockholm"))
            maxDate.time = serverTime.currentTime
            maxDate.add(Calendar.DAY_OF_MONTH, 90)

            navigator.selectDate(initialDate, minDate.time, maxDate.time)?.let {
                val selectedCalendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Stockholm"))
                selectedCalendar.time = it
                // Only year, month and day come from the picked date, and the hour and minute of
                // the existing selection are kept, so 14:30 on one day becomes 14:30 on the picked
                // day. A null pick leaves the selection unchanged.
                calendar.set(
                        selectedCalendar[Calendar.YEAR],
                        selectedCalendar[Calendar.MONTH],
                        selectedCalendar[Calendar.DAY_OF_MONTH])
                selectedDate.value = calendar.time
            }
        }
    }

    fun onTimeSelectionPressed() {
        GlobalScope.launch(Dispatchers.Main) {
            val initialDate = selectedDate.value
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Stockholm"))
            calendar.time = initialDate ?: serverTime.currentTime

            // Seeds the picker with the current hour and minute, then replaces just those two
            // fields and keeps the date; a null result changes nothing.
            navigator.selectTime(Pair(calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE]))?.let {
                calendar[Calendar.HOUR_OF_DAY] = it.first
                calendar[Calendar.MINUTE] = it.second
                selectedDate.value = calendar.time
            }
        }
    }

    fun onModeChanged(newModeIndex: Int) {
        timeModeIndex.value = newModeIndex
    }

    fun onConfirmPressed() {
        val selectedDate = selectedDate.value
        val timeModeIndex = timeModeIndex.value ?: NOW_INDEX

        // A null SearchTime stands for searching right now and is used for NOW_INDEX, an unknown
        // index or a missing date. For example, index 2 with a set date stores
        // SearchTime(searchForArrival = true).
        val searchTime: SearchTime? = if (selectedDate != null && timeModeIndex != NOW_INDEX) {
            when (timeModeIndex) {
                DEPARTURE_INDEX -> {
                    analytics.logEvent("search_trip_set_depart_after")
                    SearchTime(
                            time = selectedDate,
                            searchForArrival = false)
                }
                ARRIVAL_INDEX -> {
                    analytics.logEvent("search_trip_set_arrive_before")
                    SearchTime(
                            time = selectedDate,
                            searchForArrival = true)
                }
                else -> {
                    analytics.logEvent("search_trip_set_right_now")
                    null
                }
            }
        } else {
            // If no date display then search right now
            analytics.logEvent("search_trip_set_right_now")
            null
        }

        // The result, null included, overwrites the stored search time, which is the same value
        // init read to seed this screen.
        searchTripFlow.getSearchTime().value = searchTime

        navigator.navigateBack()
    }
}
