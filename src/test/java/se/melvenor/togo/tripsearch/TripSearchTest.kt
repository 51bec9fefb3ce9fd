/*
 * Checks trip search in two ways: through the tab, and directly against the plan trip repository.
 * The tab tests type into the from and to fields and wait for the trip list. journeys calls the
 * repository and casts the result to Either.Success, so any error fails the test. Those checks
 * cover the gap between legs, arrival limits and via stops, using the app's fixed stop gids.
 */
package se.melvenor.togo.tripsearch

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.melvenor.togo.AppTest
import se.melvenor.togo.R
import se.melvenor.togo.account.TransferTime
import se.melvenor.togo.core.MainActivity
import se.melvenor.togo.network.plantripmodel.Journey
import se.melvenor.togo.network.plantripmodel.Location
import se.melvenor.togo.network.plantripmodel.LocationType
import se.melvenor.togo.util.Either
import java.util.Date

class TripSearchTest : AppTest() {

    private fun stop(gid: String, name: String) = Location(gid, name, LocationType.STOP_AREA, null, null, null)

    private fun openTab() = openTab(R.id.searchTripFragment, R.id.fromInput)

    /**
     * Types a prefix, then picks from the autocomplete list by exact direction text.
     */
    private fun MainActivity.choose(field: Int, text: String, name: String) {
        findViewById<EditText>(field).requestFocus()
        findViewById<EditText>(field).setText(text)
        waitUntil { name in rowTexts(R.id.autocomplete_list, R.id.direction) }
        rows(R.id.autocomplete_list).first { it.findViewById<TextView>(R.id.direction)?.text == name }.performClick()
    }

    /**
     * via and time default to null, and the transfer time is NORMAL for every call.
     */
    private fun journeys(from: Location, to: Location, time: SearchTime? = null, via: Location? = null): List<Journey> =
        (component.planTripRepository.getJourneys(from, to, via, time, TransferTime.NORMAL) as Either.Success).value

    @Test
    fun tabSearchesATripBetweenTwoChosenStops() {
        val activity = openTab()
        activity.choose(R.id.fromInput, "harb", "Harbour")
        activity.choose(R.id.toInput, "north", "North Park")

        // Times text in a row marks that results have loaded.
        waitUntil { activity.rowTexts(R.id.trip_list, R.id.times_text).isNotEmpty() }
        assertEquals("Harbour", activity.findViewById<EditText>(R.id.fromInput).text.toString())
        val row = activity.rows(R.id.trip_list).first { it.findViewById<View>(R.id.lines_grid) != null }
        val lines = row.findViewById<ViewGroup>(R.id.lines_grid)
        // The grid's first child holds the first leg's line label.
        assertEquals("1", (lines.getChildAt(0) as TextView).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.times_subtext).text.toString().endsWith("14 min"))

        // an empty field suggests my position and the places searched before
        activity.findViewById<EditText>(R.id.fromInput).requestFocus()
        // Clearing the field while it has focus brings back the suggestions for an empty input.
        activity.findViewById<EditText>(R.id.fromInput).setText("")
        val nearest = activity.getString(R.string.next_journey_nearest_stop)
        // containsAll allows further rows besides these three.
        waitUntil { activity.rowTexts(R.id.autocomplete_list, R.id.direction).containsAll(listOf(nearest, "Harbour", "North Park")) }
    }

    @Test
    fun tripsKeepTheTransferTimeArriveInTimeAndPassTheViaStop() {
        val trip = journeys(stop("9003", "Harbour"), stop("9008", "Airport")).first()
        assertEquals(listOf("1", "2"), trip.tripLegs.map { it.line.shortName })
        // The second leg must leave at least five minutes (300000 ms) after the first one arrives.
        assertTrue(trip.tripLegs[1].origin.plannedTime.time - trip.tripLegs[0].destination.plannedTime.time >= 5 * 60_000)

        // The limit is three hours ahead, leaving room for several trips before it.
        val by = Date(System.currentTimeMillis() + 3 * 3600_000L)
        val arriving = journeys(stop("9003", "Harbour"), stop("9005", "North Park"), SearchTime(by, true))
        assertTrue(arriving.isNotEmpty() && arriving.all { it.plannedArrivalTime <= by })
        // The last trip arrives within ten minutes of the limit, so the list reaches close to the
        // requested time.
        assertTrue(by.time - arriving.last().plannedArrivalTime.time <= 10 * 60_000)

        val via = journeys(stop("9003", "Harbour"), stop("9007", "Hospital"), via = stop("9004", "University"))
        // Each trip must have a leg that ends at University, which shows it passes the via stop.
        assertTrue(via.isNotEmpty() && via.all { trip -> trip.tripLegs.any { it.destination.name == "University" } })
    }

    @Test
    fun aStopWithoutLinesGivesNoTripAndTheTabSaysSo() {
        // The repository returns an empty list, not an error, for a stop without lines; the tab
        // then shows the no trips row.
        assertTrue(journeys(stop("9009", "Quiet End"), stop("9001", "Central Station")).isEmpty())

        val activity = openTab()
        activity.choose(R.id.fromInput, "quiet", "Quiet End")
        activity.choose(R.id.toInput, "central", "Central Station")
        waitUntil { activity.getString(R.string.searchtrip_no_trips) in activity.rowTexts(R.id.trip_list, R.id.inline_text) }
    }
}
