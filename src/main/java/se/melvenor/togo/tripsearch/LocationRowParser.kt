/*
 * Turns one database row into a TripDBLocation that wraps a Location, for use with Anko's
 * row-parsing queries.
 */
package se.melvenor.togo.tripsearch

import se.melvenor.togo.network.plantripmodel.Location
import se.melvenor.togo.network.plantripmodel.LocationType
import se.melvenor.togo.tripsearch.database.TripDBLocation

import org.jetbrains.anko.db.RowParser

object LocationRowParser : RowParser<TripDBLocation> {
    /**
     * Columns 0, 3, 1 and 2 fill the Location in that order. Column 4 must hold an exact
     * LocationType constant name, or valueOf throws. Column 5 equal to 1 gives true.
     */
    override fun parseRow(columns: Array<Any?>) = TripDBLocation(
            Location(
                    columns[0] as String?,
                    columns[3] as String,
                    LocationType.valueOf(columns[4] as String),
                    columns[1] as Double,
                    columns[2] as Double,
                    null
            ),
            columns[5] as Long == 1L,
            columns[6] as Long
    )

}
