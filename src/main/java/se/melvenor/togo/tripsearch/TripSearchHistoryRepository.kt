/*
 * Keeps the search history in the local database through TripDBHelper's use blocks, which the save
 * and read methods each open on their own. Every save stamps its rows with now(): epoch
 * milliseconds plus the second of the day. saveSearch bumps a matching from/to pair and inserts a
 * new row only when none matched. The read queries leave out rows marked deleted (not the via
 * stops), stop at SUGGESTIONS rows, and hand each cursor row to a row parser.
 */
package se.melvenor.togo.tripsearch

import org.jetbrains.anko.db.asSequence
import org.jetbrains.anko.db.insert
import se.melvenor.togo.network.plantripmodel.Journey
import se.melvenor.togo.network.plantripmodel.Location
import se.melvenor.togo.network.plantripmodel.LocationType
import se.melvenor.togo.tripsearch.database.TripDBHelper
import se.melvenor.togo.tripsearch.database.TripDBLocation
import se.melvenor.togo.tripsearch.database.TripDBSuggestion
import java.util.Calendar

/**
 * The searches made on this device. Each from/to pair has a weight, the number of times it was searched;
 * suggestions come heaviest first, and a place weighs what its pairs weigh together.
 */
class TripSearchHistoryRepository internal constructor(private val db: TripDBHelper) {

    private fun now(): Pair<Long, Int> = Calendar.getInstance().let {
        // Second of the day in the device's time zone: 14:05:30 gives 14*3600 + 5*60 + 30 = 50730.
        it.timeInMillis to it.get(Calendar.HOUR_OF_DAY) * 3600 + it.get(Calendar.MINUTE) * 60 + it.get(Calendar.SECOND)
    }

    fun saveSearch(from: Location, to: Location) = db.use {
        val (date, second) = now()
        // A pair matches on both names and both gids; IS rather than = lets a null gid match a
        // stored null gid.
        val updated = compileStatement(
            "UPDATE NativeTripSearchData SET weight = weight + 1, travelDate = ?, secondOfDay = ? WHERE fromName = ? AND toName = ? AND fromId IS ? AND toId IS ?"
        ).apply {
            bindLong(1, date); bindLong(2, second.toLong()); bindString(3, from.name); bindString(4, to.name)
            // A missing gid is bound as SQL null so that the IS test above can match it.
            if (from.gid == null) bindNull(5) else bindString(5, from.gid)
            if (to.gid == null) bindNull(6) else bindString(6, to.gid)
        }.executeUpdateDelete()
        // No row matched, so the pair is new and starts at weight 1, with both places' coordinates
        // and types.
        if (updated == 0) insert(
            "NativeTripSearchData", "travelDate" to date, "secondOfDay" to second, "weight" to 1,
            "fromId" to from.gid, "fromLat" to from.latitude, "fromLon" to from.longitude, "fromName" to from.name, "fromType" to from.locationType.name,
            "toId" to to.gid, "toLat" to to.latitude, "toLon" to to.longitude, "toName" to to.name, "toType" to to.locationType.name
        )
    }

    /** The searched from/to pairs, heaviest and then latest first. */
    fun getTripSuggestions(): List<TripDBSuggestion> = db.use {
        rawQuery(
            "SELECT fromId, fromLat, fromLon, fromName, fromType, toId, toLat, toLon, toName, toType, pairFavorite, travelDate " +
                "FROM NativeTripSearchData WHERE pairDeleted = 0 ORDER BY weight DESC, travelDate DESC LIMIT $SUGGESTIONS", null
        ).use { it.asSequence().map(TripRowParser::parseRow).toList() }
    }

    /** The places searched from or to (only the favourites, if asked), heaviest first; my position is left out. */
    fun getFromHistory(favorites: Boolean): List<TripDBLocation> = db.use {
        // Each search row gives one from place and one to place, and UNION ALL keeps both before
        // the sums: A→B at weight 3 and C→A at weight 2 give A a total of 5.
        rawQuery(
            "SELECT id, lat, lon, name, type, MAX(favorite), SUM(weight) AS total FROM (" +
                "SELECT fromId AS id, fromLat AS lat, fromLon AS lon, fromName AS name, fromType AS type, fromFavorite AS favorite, weight FROM NativeTripSearchData WHERE fromDeleted = 0 " +
                "UNION ALL SELECT toId, toLat, toLon, toName, toType, toFavorite, weight FROM NativeTripSearchData WHERE toDeleted = 0) " +
                "WHERE lat IS NOT NULL AND lon IS NOT NULL AND type != '${LocationType.MY_POSITION.name}' GROUP BY id, name " +
                (if (favorites) "HAVING MAX(favorite) = 1 " else "") + "ORDER BY total DESC LIMIT $SUGGESTIONS", null
        ).use { it.asSequence().map(LocationRowParser::parseRow).toList() }
    }

    fun saveViaStop(location: Location) = db.use {
        val (date, second) = now()
        // Deleting first keeps one row per via name, so a stop chosen again moves to the top with
        // the new time instead of being listed twice.
        execSQL("DELETE FROM ViaStops WHERE viaName = ?", arrayOf(location.name))
        insert("ViaStops", "travelDate" to date, "secondOfDay" to second, "weight" to 1, "viaId" to location.gid, "viaName" to location.name)
    }

    /** The via stops chosen before, latest first. */
    fun getViaStops(): List<TripDBLocation> = db.use {
        rawQuery("SELECT viaId, viaName FROM ViaStops ORDER BY travelDate DESC LIMIT $SUGGESTIONS", null)
            .use { it.asSequence().map(ViaStopAreaRowParser::parseRow).toList() }
    }

    fun saveLineGids(lineGids: List<String>) = db.use {
        val (date, second) = now()
        // One row per gid, repeats included, all with the same time.
        lineGids.forEach { insert("Lines", "travelDate" to date, "secondOfDay" to second, "lineId" to it) }
    }

    /** The stops where the journey changes vehicle. */
    fun saveTransferStops(journey: Journey) = db.use {
        val (date, second) = now()
        // The last leg's destination is where the trip ends, not a change, so it is dropped; legs
        // without a gid are skipped. Three legs give at most two transfer stops.
        journey.tripLegs.dropLast(1).mapNotNull { it.destination.gid }.forEach {
            insert("Stops", "travelDate" to date, "secondOfDay" to second, "stopId" to it, "source" to StopSource.TRANSFER.ordinal)
        }
    }

    private companion object {
        /**
         * The row cap of every read query.
         */
        const val SUGGESTIONS = 8
    }
}
