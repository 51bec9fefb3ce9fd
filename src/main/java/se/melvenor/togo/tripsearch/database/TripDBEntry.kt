/*
 * Holds one stored trip search and turns it into a TripDBSuggestion made of two Locations and the
 * favorite flag. The dbFields list gives the matching column names of the NativeTripSearchData
 * table.
 */
package se.melvenor.togo.tripsearch.database

import se.melvenor.togo.network.plantripmodel.Location
import se.melvenor.togo.network.plantripmodel.LocationType

class TripDBEntry(
    val date: Long,
    val weight: Int?,
    val fromId: String?,
    val fromLat: Double?,
    val fromLon: Double?,
    val fromName: String?,
    val fromType: String?,
    val toId: String?,
    val toLat: Double?,
    val toLon: Double?,
    val toName: String?,
    val toType: String?,
    val isFavorite: Boolean
) {
    companion object {
        /**
         * These are the table's columns in table order from travelDate to toType, leaving out id
         * and the favorite and deleted flag columns added by later upgrades.
         */
        val dbFields = arrayOf(
            "travelDate",
            "secondOfDay",
            "weight",
            "fromId",
            "fromLat",
            "fromLon",
            "fromName",
            "fromType",
            "toId",
            "toLat",
            "toLon",
            "toName",
            "toType"
        )
    }

    fun toTripDBSuggestion(): TripDBSuggestion {
        // A null name becomes an empty string, and a null type is looked up as "unknown". Any
        // stored type string that is not an exact LocationType constant name makes valueOf throw
        // IllegalArgumentException. Ids and coordinates pass through unchanged, even when null.
        return TripDBSuggestion(
            Location(
                fromId,
                fromName ?: "",
                LocationType.valueOf(fromType ?: "unknown"),
                fromLat,
                fromLon,
                null
            ),
            Location(
                toId,
                toName ?: "",
                LocationType.valueOf(toType ?: "unknown"),
                toLat,
                toLon,
                null
            ),
            isFavorite
        )
    }
}
