/*
 * Turns one database row into a TripDBStop and logs it to debug output.
 */
package se.melvenor.togo.tripsearch

import android.util.Log

import se.melvenor.togo.tripsearch.database.TripDBStop

import org.jetbrains.anko.db.RowParser

object StopRowParser : RowParser<TripDBStop> {
    override fun parseRow(columns: Array<Any?>): TripDBStop {
        val stop =  TripDBStop(
                columns[0] as Long,
                columns[1] as Long,
                StopSource.values()[(columns[2] as Long).toInt()]
        )
        Log.d("TOGO-DB", "Stop ${stop.count}: ${stop.gid} ${stop.source.ordinal}")
        return stop
    }
}
