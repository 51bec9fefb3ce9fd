/*
 * Each test opens the trip search tab and drives one options screen through clicks, picker dialogs
 * and segmented buttons. It then checks the values that reach component.searchTripFlow or
 * searchTripFiltersFlow. Dialogs are caught through Robolectric's ShadowDialog, waiting until the
 * latest one has the expected type and is showing before pressing anything on it. Times are read
 * in the Europe/Stockholm zone, and place choices rely on fixed stops such as Harbour, Hospital
 * and University.
 */
package se.melvenor.togo.tripsearch

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import se.melvenor.togo.AppTest
import se.melvenor.togo.R
import se.melvenor.togo.purchase.ChoosePaymentMethodFragment
import se.melvenor.togo.account.TransferTime
import se.melvenor.togo.core.MainActivity
import se.melvenor.togo.util.TimeParser
import se.melvenor.togo.view.SegmentedButton
import java.util.Calendar
import java.util.TimeZone

/** The jobs that start from the travel planning tab: time, filters, via stop, trip details. */
class TripOptionsTest : AppTest() {

    private fun openTab() = openTab(R.id.searchTripFragment, R.id.fromInput)

    /** Types into a place field and picks the named place from the list under it. */
    private fun MainActivity.choose(field: Int, list: Int, text: String, name: String) {
        // Focuses, types, then waits for a row whose direction text equals name exactly. The ?.
        // call gives null for rows without a direction view, so they are passed over.
        findViewById<EditText>(field).requestFocus()
        findViewById<EditText>(field).setText(text)
        waitUntil { name in rowTexts(list, R.id.direction) }
        rows(list).first { it.findViewById<TextView>(R.id.direction)?.text == name }.performClick()
    }

    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * reified D lets the is and as checks test the dialog's runtime class. Also requiring
     * isShowing keeps an earlier, already closed dialog of the same type from being returned.
     */
    private inline fun <reified D : Dialog> latestDialog(): D {
        waitUntil { ShadowDialog.getLatestDialog() is D && ShadowDialog.getLatestDialog().isShowing }
        return ShadowDialog.getLatestDialog() as D
    }

    /**
     * The mode selection being shown marks the time screen as open.
     */
    private fun MainActivity.openTime() {
        click(R.id.search_time_summary)
        waitUntil { findViewById<View>(R.id.mode_selection)?.isShown == true }
    }

    @Test
    fun aDepartureTimeIsSetFromTheTab() {
        val activity = openTab()
        activity.openTime()
        // Sets the segment through the property instead of a touch.
        activity.findViewById<SegmentedButton>(R.id.mode_selection).selectedIndex = SelectTimeViewModel.DEPARTURE_INDEX
        activity.click(R.id.search_time_text)
        // updateTime sets the picker before the positive button is pressed, so 18:30 is what the
        // dialog reports.
        latestDialog<TimePickerDialog>().apply { updateTime(18, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { activity.text(R.id.search_time_text) == "18:30" }
        activity.click(R.id.confirm_button)

        waitUntil { activity.findViewById<View>(R.id.search_time_summary)?.isShown == true }
        val chosen = component.searchTripFlow.getSearchTime().value!!
        // The hour is read through a Calendar in the Europe/Stockholm zone; searchForArrival must
        // be false for a departure.
        assertTrue(!chosen.searchForArrival && Calendar.getInstance(TimeZone.getTimeZone("Europe/Stockholm")).apply { time = chosen.time }[Calendar.HOUR_OF_DAY] == 18)
        val summary = activity.text(R.id.search_time_summary)
        // The summary is the assertion message, so a failure prints it. It must start with the
        // short departure label and contain the time formatted by TimeParser.compactTimeFormatter.
        assertTrue(summary, summary.startsWith(activity.getString(R.string.searchtime_departure_short)) && TimeParser.compactTimeFormatter.format(chosen.time) in summary)
    }

    @Test
    fun anArrivalKeepsThePickedDayAndNowClearsTheTime() {
        val activity = openTab()
        activity.openTime()
        activity.findViewById<SegmentedButton>(R.id.mode_selection).selectedIndex = SelectTimeViewModel.ARRIVAL_INDEX
        // Two days ahead in Stockholm time, so the picked date differs from today and the day
        // check below can tell them apart.
        val stockholm = Calendar.getInstance(TimeZone.getTimeZone("Europe/Stockholm")).apply { add(Calendar.DAY_OF_MONTH, 2) }
        activity.click(R.id.search_date_text)
        latestDialog<DatePickerDialog>().apply {
            updateDate(stockholm[Calendar.YEAR], stockholm[Calendar.MONTH], stockholm[Calendar.DAY_OF_MONTH])
        }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // a cancelled picker changes nothing
        activity.click(R.id.search_time_text)
        // cancel() closes the picker without the positive button, so the time is left as it was
        // before confirming.
        latestDialog<TimePickerDialog>().cancel()
        activity.click(R.id.confirm_button)
        waitUntil { component.searchTripFlow.getSearchTime().value != null }
        val chosen = component.searchTripFlow.getSearchTime().value!!
        assertTrue(chosen.searchForArrival)
        // The stored time must fall on the picked day when read in the same zone.
        assertEquals(stockholm[Calendar.DAY_OF_YEAR], Calendar.getInstance(stockholm.timeZone).apply { time = chosen.time }[Calendar.DAY_OF_YEAR])

        activity.openTime()
        // Reopening shows the arrival index, so the time screen restores the mode from the last
        // confirmed search.
        assertEquals(SelectTimeViewModel.ARRIVAL_INDEX, activity.findViewById<SegmentedButton>(R.id.mode_selection).selectedIndex)
        activity.findViewById<SegmentedButton>(R.id.mode_selection).selectedIndex = SelectTimeViewModel.NOW_INDEX
        // With now selected the time field is hidden, and confirming clears the stored search time
        // to null.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.search_time_text).visibility)
        activity.click(R.id.confirm_button)
        waitUntil { component.searchTripFlow.getSearchTime().value == null }
        assertNull(component.searchTripFlow.getSearchTime().value)
    }

    private fun MainActivity.openFilters() {
        click(R.id.filters_button)
        // The time mode segmented button being shown marks the filter screen as open.
        waitUntil { findViewById<View>(R.id.timeModeSelectionSegmentedButton)?.isShown == true }
    }

    @Test
    fun filtersChangedFromTheTabReachTheSearch() {
        val activity = openTab()
        activity.openFilters()
        activity.click(R.id.walking_trips_switch)
        activity.click(R.id.transferTimeFilterGroup)
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // clickOnItem takes a list position, here the ordinal of SHORT, so the dialog's items must
        // follow TransferTime's declaration order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(TransferTime.SHORT.ordinal)
        waitUntil { activity.text(R.id.transfer_time_value) == activity.getString(R.string.transfer_time_short) }
        // The time summary showing again marks the return to the tab before the flow values are
        // read.
        activity.click(R.id.confirmChangesButtonBackgroundCardView)

        waitUntil { activity.findViewById<View>(R.id.search_time_summary)?.isShown == true }
        assertEquals(TransferTime.SHORT, component.searchTripFlow.transferTime.value)
        assertEquals(true, component.searchTripFlow.walkingTrips.value)
    }

    @Test
    fun resetBringsBackTheDefaultsAndCancelKeepsTheSearchAsItWas() {
        val activity = openTab()
        activity.openFilters()
        // Reset starts disabled while the filters are at their defaults; turning bike trips on and
        // choosing arrival mode enables it.
        assertFalse(activity.findViewById<View>(R.id.reset_button).isEnabled)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bike_settings_group).visibility)
        activity.click(R.id.bike_trips_switch)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bike_settings_group).visibility)
        activity.findViewById<SegmentedButton>(R.id.timeModeSelectionSegmentedButton).selectedIndex = SelectTimeViewModel.ARRIVAL_INDEX
        assertTrue(activity.findViewById<View>(R.id.reset_button).isEnabled)

        activity.click(R.id.reset_button)
        // After reset the button is disabled again, bike trips are off and the time field is
        // hidden, as in the now mode.
        assertFalse(activity.findViewById<View>(R.id.reset_button).isEnabled)
        assertFalse(activity.findViewById<android.widget.CompoundButton>(R.id.bike_trips_switch).isChecked)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.search_time_text).visibility)

        activity.click(R.id.bike_trips_switch)
        // Cancel discards the bike switch turned on just before, so bikeTrips in the flow stays
        // false.
        activity.click(R.id.cancelButtonBackgroundCardView)
        waitUntil { activity.findViewById<View>(R.id.search_time_summary)?.isShown == true }
        assertEquals(false, component.searchTripFlow.bikeTrips.value)

        activity.openFilters()
        // The help button leads to a screen whose section title is waited for.
        activity.click(R.id.filters_help_button)
        waitUntil { activity.findViewById<View>(R.id.section1Title)?.isShown == true }
    }

    @Test
    fun aViaStopIsChosenFromTheTabAndKeptInItsHistory() {
        val activity = openTab()
        activity.choose(R.id.fromInput, R.id.autocomplete_list, "harb", "Harbour")
        activity.choose(R.id.toInput, R.id.autocomplete_list, "hosp", "Hospital")
        // A row with a lines grid marks that trips have loaded before the via stop screen is
        // opened.
        waitUntil { activity.rows(R.id.trip_list).any { it.findViewById<View>(R.id.lines_grid) != null } }

        activity.click(R.id.via_stop_button)
        waitUntil { activity.findViewById<View>(R.id.viaStopFromInput)?.isShown == true }
        // The via screen has its own stop list, so choose is given that list instead of the
        // autocomplete list.
        activity.choose(R.id.viaStopFromInput, R.id.stopList, "univ", "University")

        // The button text is searchtrip_via formatted with the stop name, so its change shows the
        // via stop reached the tab.
        waitUntil { activity.findViewById<TextView>(R.id.via_stop_button)?.text == activity.getString(R.string.searchtrip_via, "University") }
        // the planner's trips through the via stop: TripSearchTest
        assertEquals("University", component.searchTripFiltersFlow.viaStopArea.value?.name)
        // Waits for the trip list again, now for the search that includes the via stop.
        waitUntil { activity.rows(R.id.trip_list).any { it.findViewById<View>(R.id.lines_grid) != null } }

        activity.click(R.id.via_stop_button)
        waitUntil { "University" in activity.rowTexts(R.id.stopList, R.id.direction) }
        assertEquals("University", activity.text(R.id.viaStopToInput))
        activity.click(R.id.viaStopSwapButton)
        // The swap button leaves the via stop in the flow as null.
        assertNull(component.searchTripFiltersFlow.viaStopArea.value)
    }

    @Test
    fun tripDetailsOpenFromAResultWithLegsAndTheTicketToBuy() {
        val activity = openTab()
        activity.choose(R.id.fromInput, R.id.autocomplete_list, "harb", "Harbour")
        activity.choose(R.id.toInput, R.id.autocomplete_list, "hosp", "Hospital")
        // journey_container tells journey rows apart from other kinds of row in the list.
        waitUntil { activity.rows(R.id.trip_list).any { it.findViewById<View>(R.id.journey_container) != null } }
        activity.rows(R.id.trip_list).first { it.findViewById<View>(R.id.journey_container) != null }
            .findViewById<View>(R.id.journey_container).performClick()

        waitUntil { activity.findViewById<View>(R.id.trip_name_text)?.isShown == true }
        assertEquals("Harbour - Hospital", activity.text(R.id.trip_name_text))
        waitUntil { activity.findViewById<View>(R.id.recommended_ticket_title)?.isShown == true }
        val legs = activity.rowTexts(R.id.details_list, R.id.leg_line)
        assertEquals("1", legs.first())
        // single() requires exactly one leg row with a departure description, and that text must
        // begin with Change.
        assertTrue(activity.rowTexts(R.id.details_list, R.id.departure_description).single().startsWith("Change"))
        activity.click(R.id.toggle_collapse_button)
        assertTrue(activity.findViewById<View>(R.id.buy_adult_button).isShown)
        // The youth label is formatted with 27, the same amount later read from the purchase
        // router's price.
        assertEquals(activity.getString(R.string.searchtrip_buy_youth, 27), activity.text(R.id.buy_youth_label))

        activity.click(R.id.buy_youth_button)
        // The payment screen is looked up in android.R.id.content, the activity's whole content
        // area.
        waitUntil { activity.supportFragmentManager.findFragmentById(android.R.id.content) is ChoosePaymentMethodFragment }
        assertEquals(27, component.purchaseRouter.price)
    }
}
