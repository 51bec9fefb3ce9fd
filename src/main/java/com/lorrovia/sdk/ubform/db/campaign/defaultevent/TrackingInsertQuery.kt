/*
 * Writes one tracking entry keyed by key, and INSERT OR REPLACE swaps out any existing row with
 * that id, so repeated calls keep only the latest data and flag, both stored as toString() text.
 */
package com.lorrovia.sdk.ubform.db.campaign.defaultevent

import android.database.sqlite.SQLiteDatabase

internal class TrackingInsertQuery(
    private val key: String,
    private val data: Any?,
    private val erasable: Boolean
) : Function1<SQLiteDatabase, Int> {

    override fun invoke(database: SQLiteDatabase): Int {
        val insert = "INSERT OR REPLACE INTO ${DefaultEventTrackingTable.TABLE_NAME} " +
                "(${DefaultEventTrackingTable.COLUMN_ID}, ${DefaultEventTrackingTable.COLUMN_DATA}, ${DefaultEventTrackingTable.COLUMN_ERASABLE}) VALUES " +
                "(?, ?, ?)"
        database.execSQL(insert, arrayOf<Any?>(key, data.toString(), erasable.toString()))
        // The method always returns 1, because execSQL reports no affected-row count.
        return 1
    }
}
