/*
 * Turns a row with two columns into a stop-area TripDBLocation, taking columns 0 and 1 as the
 * Location's first two values.
 */
package se.melvenor.togo.tripsearch

import se.melvenor.togo.network.plantripmodel.Location
import se.melvenor.togo.network.plantripmodel.LocationType
import se.melvenor.togo.tripsearch.database.TripDBLocation

import org.jetbrains.anko.db.RowParser

object ViaStopAreaRowParser : RowParser<TripDBLocation> {
    /**
     * The stop area type is fixed, the remaining Location values are null, and the flag and number
     * are always false and 0.
     */
    override fun parseRow(columns: Array<Any?>) = TripDBLocation(
            Location(
                    columns[0] as String?,
                    columns[1] as String,
                    LocationType.STOP_AREA,
                    null,
                    null,
                    null
            ),
            false,
            0
    )

}
