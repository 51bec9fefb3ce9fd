/*
 * Checks the map screens reached from the trip search tab, and the live vehicle map. The helpers
 * open a map through the search-on-map row of the autocomplete list and find markers by their
 * content description. Info window buttons are tapped with raw touch events sent to the map
 * wrapper, at a point computed from the marker, the window size and the wrapper's bottom offset.
 * Assertions read the chosen places from component.searchTripFlow; the live map test builds its
 * navigation arguments straight from the plan trip repository.
 */
package se.melvenor.togo.tripsearch

import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.melvenor.togo.AppTest
import se.melvenor.togo.R
import se.melvenor.togo.account.TransferTime
import se.melvenor.togo.core.MainActivity
import se.melvenor.togo.network.plantripmodel.Location
import se.melvenor.togo.network.plantripmodel.LocationType
import se.melvenor.togo.util.Either

class MapsTest : AppTest() {

    /** The map's markers with this title (the stand-in map shows each as a view described by its title). */
    private fun MainActivity.markers(title: String) = ArrayList<View>().also {
        // With FIND_VIEWS_WITH_CONTENT_DESCRIPTION, findViewsWithText does a case-insensitive
        // substring match over the whole decor view. A title contained in another marker's
        // description therefore also counts, which is why the tests check for exactly one match.
        window.decorView.findViewsWithText(it, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
    }

    private fun openTab() = openTab(R.id.searchTripFragment, R.id.fromInput)

    /**
     * Focus on the field brings up the search-on-map row; the helper waits for it, clicks it, then
     * waits for the wrapper view to exist, so callers can look up markers right away. The as? cast
     * skips rows that are not TextViews.
     */
    private fun MainActivity.openMap(field: Int) {
        findViewById<EditText>(field).requestFocus()
        val row = getString(R.string.searchtrip_search_on_map)
        waitUntil { rows(R.id.autocomplete_list).any { (it as? TextView)?.text == row } }
        rows(R.id.autocomplete_list).first { (it as? TextView)?.text == row }.performClick()
        waitUntil { findViewById<MapWrapperLayout>(R.id.A4) != null }
    }

    /** Taps a button of the shown info window where the map draws it: above the marker, as the wrapper places it. */
    private fun MainActivity.tapInfoWindowButton(marker: View, button: Int) {
        val wrapper = findViewById<MapWrapperLayout>(R.id.A4)
        // The window is measured only after the marker click, so a width of 0 means it is not laid
        // out yet; waiting for a positive width keeps the coordinate math below from using zero
        // sizes.
        waitUntil { (wrapper.infoWindow?.width ?: 0) > 0 }
        val window = wrapper.infoWindow!!
        val target = window.findViewById<Button>(button)
        // Centres the window horizontally on the marker, then adds the button's centre within it.
        // A marker spanning 100..140, a window 200 wide and a button spanning 20..60 give 120 -
        // 100 + 40 = 60.
        val x = (marker.left + marker.right) / 2f - window.width / 2f + (target.left + target.right) / 2f
        // The window sits above the marker's centre, raised by the wrapper's bottom offset and by
        // its own height. The button's centre is added from that top edge: a marker centred at
        // 300, an offset of 20, a window 80 high and a button centred at 50 give 300 - 20 - 80 +
        // 50 = 250.
        val y = (marker.top + marker.bottom) / 2f - wrapper.bottomOffsetPixels - window.height + (target.top + target.bottom) / 2f
        val time = SystemClock.uptimeMillis()
        // A down and an up at the same point and time make one tap. Both go through the wrapper's
        // dispatchTouchEvent, so its own touch handling decides what was hit.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            wrapper.dispatchTouchEvent(MotionEvent.obtain(time, time, it, x, y, 0))
        }
    }

    @Test
    fun tabChoosesFromAndToOnTheMap() {
        val activity = openTab()
        activity.openMap(R.id.fromInput)

        // the stops around my position are on the map, the far ones are not
        val near = listOf("Central Station", "Market Square", "Harbour", "Old Town", "University", "Hospital")
        // All six near stops must each have exactly one marker before the far stop is checked.
        // That way, an absent Airport marker cannot come from a map that has not loaded yet.
        waitUntil { near.all { activity.markers(it).size == 1 } }
        assertTrue(activity.markers("Airport").isEmpty())

        // tapping a stop opens its window; its from button chooses it and goes back to the tab
        val central = activity.markers("Central Station").single()
        central.performClick()
        activity.tapInfoWindowButton(central, R.id.Y2)
        waitUntil { activity.findViewById<EditText>(R.id.fromInput)?.isShown == true }
        // The chosen place is read from the shared flow by its gid; the field text is checked as
        // well, to show the tab displays the same stop.
        assertEquals("9001", component.searchTripFlow.from.value?.gid)
        assertEquals("Central Station", activity.findViewById<EditText>(R.id.fromInput).text.toString())

        // the map's search field moves to a place and opens its window
        activity.openMap(R.id.toInput)
        // Waits for the Harbour marker first, so the search below runs on a map that has loaded
        // its stops.
        waitUntil { activity.markers("Harbour").size == 1 }
        activity.findViewById<EditText>(R.id.E5).setText("harb")
        waitUntil { activity.rows(R.id.map_autocomplete_list).any { (it as TextView).text == "Harbour" } }
        activity.rows(R.id.map_autocomplete_list).first { (it as TextView).text == "Harbour" }.performClick()
        // The clicked suggestion's name becomes the text of the same field that was typed into.
        assertEquals("Harbour", activity.findViewById<EditText>(R.id.E5).text.toString())
        // single() fails if the move left no Harbour marker or more than one.
        activity.tapInfoWindowButton(activity.markers("Harbour").single(), R.id.R7)
        waitUntil { activity.findViewById<EditText>(R.id.toInput)?.isShown == true }
        assertEquals("9003", component.searchTripFlow.to.value?.gid)
    }

    @Test
    fun myPositionChosenBeforeTheMapIsReadyShowsInTheSearchField() {
        val activity = openTab()
        activity.findViewById<EditText>(R.id.fromInput).requestFocus()
        val row = activity.getString(R.string.searchtrip_search_on_map)
        waitUntil { activity.rows(R.id.autocomplete_list).any { (it as? TextView)?.text == row } }
        activity.rows(R.id.autocomplete_list).first { (it as? TextView)?.text == row }.performClick()
        // the map screen is there, its map not yet ready (that comes on the main thread later)
        activity.supportFragmentManager.executePendingTransactions()
        activity.findViewById<View>(R.id.B4).performClick()
        assertEquals(activity.getString(R.string.searchtrip_current_postion), activity.findViewById<EditText>(R.id.E5).text.toString())
        // Markers appear only once the map is ready, so this waits rather than asserts.
        waitUntil { activity.markers("Central Station").size == 1 }
    }

    @Test
    fun liveMapPlacesTheVehicleOfATripLeg() {
        val activity = openTab()
        // Builds stop areas from a gid alone, used as both id and name, with the remaining fields
        // null.
        val stop = { gid: String -> Location(gid, gid, LocationType.STOP_AREA, null, null, null) }
        val repository = component.planTripRepository
        // Each of these three calls is cast to Either.Success, so any other result fails the test
        // with a ClassCastException; first() also fails on an empty list.
        val journey = (repository.getJourneys(stop("9004"), stop("9005"), null, null, TransferTime.NORMAL) as Either.Success).value.first()
        val leg = journey.tripLegs.first()
        // detailsReference and serviceJourneyGid are forced with !!, so a journey or leg without
        // them fails here.
        val details = (repository.getDetails(journey.detailsReference!!) as Either.Success).value
        val position = (repository.getLivePosition(leg.serviceJourneyGid!!) as Either.Success).value

        // Navigates straight to the live map with a Bundle of serializable values under these
        // keys, bypassing the tab; the navigation options are passed as null.
        component.navigator.navigate(R.id.action_toLiveMapFragment, Bundle().apply {
            putSerializable("tripLeg", details.tripLegs.first())
            putSerializable("originalPosition", position)
            putSerializable("line", leg.line)
            putSerializable("invertColors", true)
        }, null)

        waitUntil { activity.markers("Tram 1").size == 1 && activity.markers("North Park").size == 1 }
        assertEquals("Where is Tram 1 now", activity.findViewById<TextView>(R.id.top_title).text.toString())
        // the camera is on the vehicle
        val vehicle = activity.markers("Tram 1").single()
        val map = vehicle.parent as View
        // A tolerance of 1 pixel allows for integer marker bounds; the vehicle's centre must match
        // the map view's centre on both axes.
        assertEquals(map.width / 2f, (vehicle.left + vehicle.right) / 2f, 1f)
        assertEquals(map.height / 2f, (vehicle.top + vehicle.bottom) / 2f, 1f)
    }
}
