/*
 * Exercises the trip search history repository from the test component. One test saves searches
 * and checks the order of pair and place suggestions. The other plants a table in a database file
 * named tripsearches, then checks that its row is moved into the history and the table dropped.
 */
package se.melvenor.togo.tripsearch

import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import se.melvenor.togo.AppTest
import se.melvenor.togo.network.plantripmodel.Location
import se.melvenor.togo.network.plantripmodel.LocationType

class TripSearchHistoryTest : AppTest() {

    /**
     * All stops share the same coordinates, so only gid and name tell them apart.
     */
    private fun stop(gid: String, name: String) = Location(gid, name, LocationType.STOP_AREA, 59.33, 15.21, null)

    @Test
    fun pairsAndPlacesAreSuggestedHeaviestFirst() {
        val history = component.tripSearchHistoryRepository
        val harbour = stop("9003", "Harbour")
        val park = stop("9005", "North Park")
        val airport = stop("9008", "Airport")
        history.saveSearch(airport, park)
        history.saveSearch(harbour, airport)
        history.saveSearch(harbour, airport)

        // The pair saved twice comes before the pair saved once.
        assertEquals(listOf("Harbour-Airport", "Airport-North Park"), history.getTripSuggestions().map { "${it.from.name}-${it.to.name}" })
        // Place weights count each appearance as from or to. Airport appears three times, Harbour
        // twice and North Park once, giving 3, 2 and 1 in that order.
        assertEquals(listOf("Airport" to 3L, "Harbour" to 2L, "North Park" to 1L), history.getFromHistory(false).map { it.location.name to it.weight })
    }

    @Test
    fun searchesOfTheOldAppAreMovedIntoTheHistoryWhenItsDatabaseIsOpened() {
        // mkdirs creates the databases folder before the file is opened, since a fresh test
        // context may not have it.
        val file = component.context.getDatabasePath("tripsearches").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE TripSearchData (Weight INTEGER, TravelDate INTEGER, TravelTime INTEGER, Origin TEXT, Destination TEXT)")
            val ticks = (1_700_000_000L + 62135600400L) * 10_000_000L
            // The four values bind in order to the placeholders after the literal weight 4; the
            // origin is a JSON text and the destination is the plain text GPS.
            old.execSQL(
                "INSERT INTO TripSearchData VALUES (4, ?, ?, ?, ?)", arrayOf<Any>(ticks, 8 * 3600 * 10_000_000L,
                    """{"Id":"9003","Lat":59.324,"Lon":15.198,"Type":1,"Name":"Harbour"}""", "GPS")
            )
        }

        // single() requires the one planted row to come out as exactly one trip suggestion.
        val trip = component.tripSearchHistoryRepository.getTripSuggestions().single()
        assertEquals("Harbour" to LocationType.STOP_AREA, trip.from.name to trip.from.locationType)
        // The GPS destination comes back as a my position location.
        assertEquals("GPS" to LocationType.MY_POSITION, trip.to.name to trip.to.locationType)
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT name FROM sqlite_master WHERE name = 'TripSearchData'", null).use { assertEquals(0, it.count) }
        }
    }
}
