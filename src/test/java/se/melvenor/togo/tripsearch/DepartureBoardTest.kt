package se.melvenor.togo.tripsearch

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.daimajia.swipe.SwipeLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import se.melvenor.togo.AppTest
import se.melvenor.togo.R
import se.melvenor.togo.core.MainActivity

class DepartureBoardTest : AppTest() {

    /**
     * Hands the departure board destination and its stop search input to the shared openTab, and
     * returns the activity that every test here works on.
     */
    private fun openTab() = openTab(R.id.departureBoardFragment, R.id.stop_search_input)

    /**
     * Requests focus before setting the text, the order a user would tap and then type; the
     * resulting stop rows are read back through rowTexts.
     */
    private fun MainActivity.search(text: String) {
        findViewById<EditText>(R.id.stop_search_input).requestFocus()
        findViewById<EditText>(R.id.stop_search_input).setText(text)
    }

    @Test
    fun tabShowsTheDeparturesOfTheStopNearestToMyPosition() {
        val activity = openTab()
        val nearest = activity.getString(R.string.next_journey_nearest_stop)
        // The nearest stop row shows the nearest-stop string in its direction view instead of a
        // name, so it is found by that string. Before clicking it, the test waits until Central
        // Station has appeared in the list.
        waitUntil { "Central Station" in activity.rowTexts(R.id.stop_list, R.id.direction) }
        activity.rows(R.id.stop_list).first { it.findViewById<TextView>(R.id.direction).text == nearest }.performClick()

        waitUntil { activity.rows(R.id.departure_list).isNotEmpty() }
        assertEquals("Central Station", activity.findViewById<EditText>(R.id.stop_search_input).text.toString())
        assertTrue(setOf("1", "2").containsAll(activity.rowTexts(R.id.departure_list, R.id.line_label)))
        assertTrue(setOf("North Park", "Harbour", "Airport").containsAll(activity.rowTexts(R.id.departure_list, R.id.direction)))
        val row = activity.rows(R.id.departure_list).first()
        assertTrue(row.findViewById<TextView>(R.id.time_to_departure).text.isNotEmpty())
        // the inner layers have the row's own colour from the first bind on
        assertEquals(activity.getColor(R.color.blue_dark), (row.findViewById<View>(R.id.contents).background as ColorDrawable).color)

        // an opened row finds the vehicle, and its button shows where it is; or says there is none
        row.findViewById<SwipeLayout>(R.id.swipe_root).performLongClick()
        // The progress view leaving VISIBLE marks the end of the vehicle lookup; only then can the
        // test tell which of the two outcomes the row shows.
        waitUntil { row.findViewById<View>(R.id.live_map_progress).visibility != View.VISIBLE }
        val button = row.findViewById<Button>(R.id.live_map_button)
        if (button.visibility == View.VISIBLE) {
            assertTrue(button.text.startsWith("Here is the "))
            button.performClick()
            // Robolectric's shadow records the intent the button starts as the next started
            // activity; its data must use the geo scheme, and null data gives a null scheme and
            // fails the check.
            assertEquals("geo", shadowOf(activity).nextStartedActivity.data?.scheme)
        } else {
            // When the button stays hidden, the row must show the no live map message instead, so
            // one of the two outcomes has to hold.
            assertEquals(View.VISIBLE, row.findViewById<View>(R.id.no_live_map_message).visibility)
        }
    }

    @Test
    fun aStopWithoutLinesHasNoDeparturesAndTheBoardSaysSo() {
        val activity = openTab()
        activity.search("quiet")
        waitUntil { "Quiet End" in activity.rowTexts(R.id.stop_list, R.id.direction) }
        activity.rows(R.id.stop_list).first { it.findViewById<TextView>(R.id.direction).text == "Quiet End" }.performClick()

        val noDepartures = activity.getString(R.string.departure_board_no_departures)
        waitUntil { activity.findViewById<TextView>(R.id.departures_message).let { it.isShown && it.text == noDepartures } }
        assertTrue(activity.rows(R.id.departure_list).isEmpty())
    }

    @Test
    fun aSearchWithoutMatchSaysSo() {
        val activity = openTab()
        activity.search("zzz")
        waitUntil { activity.getString(R.string.searchtrip_no_match) in activity.rowTexts(R.id.stop_list, R.id.inline_text) }
    }
}
