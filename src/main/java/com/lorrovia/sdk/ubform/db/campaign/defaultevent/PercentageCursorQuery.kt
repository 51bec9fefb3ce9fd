/*
 * Reads every column of the defaultevents rows whose campaignId equals the given id, binding it as
 * a parameter rather than splicing it into the SQL, and the caller must close the returned cursor.
 */
package com.lorrovia.sdk.ubform.db.campaign.defaultevent

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

internal class PercentageCursorQuery(private val campaignId: String) : Function1<SQLiteDatabase, Cursor> {
    override fun invoke(database: SQLiteDatabase): Cursor {
        val selection = "${DefaultEventTable.COLUMN_CAMPAIGN_ID} = ?"
        val selectionArgs = arrayOf(campaignId)
        return database.rawQuery("SELECT * FROM ${DefaultEventTable.TABLE_NAME} WHERE $selection", selectionArgs)
    }
}
