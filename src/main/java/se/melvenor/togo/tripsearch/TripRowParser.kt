/*
 * Turns one database row into a TripDBEntry and returns it converted to a TripDBSuggestion.
 */
package se.melvenor.togo.tripsearch

import se.melvenor.togo.tripsearch.database.TripDBEntry
import se.melvenor.togo.tripsearch.database.TripDBSuggestion

import org.jetbrains.anko.db.RowParser

object TripRowParser : RowParser<TripDBSuggestion> {
    override fun parseRow(columns: Array<Any?>): TripDBSuggestion {
        with(TripDBEntry) {
            // Column 11 comes first and the second argument is always 0. Columns 0 to 9 follow in
            // their own order. Column 10 becomes true only when it equals 1, so 0 or 2 give false.
            return TripDBEntry(
                    columns[11] as Long,
                    0,
                    columns[0] as String?,
                    columns[1] as Double?,
                    columns[2] as Double?,
                    columns[3] as String?,
                    columns[4] as String?,
                    columns[5] as String?,
                    columns[6] as Double?,
                    columns[7] as Double?,
                    columns[8] as String?,
                    columns[9] as String?,
                    (columns[10] as Long).toInt() == 1
            ).toTripDBSuggestion()
        }
    }
}
