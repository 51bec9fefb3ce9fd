/*
 * Describes the SQLite table that holds tracking entries, a text id primary key with trackingData
 * and erasable stored as text, and builds its create and drop statements from placeholder
 * templates. TrackingInsertQuery writes to it with INSERT OR REPLACE, so the primary key keeps one
 * row per id.
 */
package com.lorrovia.sdk.ubform.db.campaign.defaultevent

import android.database.sqlite.SQLiteDatabase
import com.lorrovia.sdk.ubform.db.UbTable
import com.lorrovia.sdk.ubform.utils.ext.inTransaction
import kotlinx.coroutines.flow.Flow

class DefaultEventTrackingTable : UbTable {

    companion object {
        const val TABLE_NAME = "defaulteventtracking"
        const val COLUMN_ID = "id"
        const val COLUMN_DATA = "trackingData"
        const val COLUMN_ERASABLE = "erasable"
    }

    override val dropQuery: String = "DROP TABLE IF EXISTS %s"

    override val tableName: String = TABLE_NAME

    /**
     * erasable is VARCHAR, so it holds the text "true" or "false" that TrackingInsertQuery writes,
     * not a number.
     */
    override val createQuery: String =
        "CREATE TABLE IF NOT EXISTS %s (" +
            "%s VARCHAR PRIMARY KEY, " +
            "%s VARCHAR, " +
            "%s VARCHAR" +
            ");"

    override fun generateCreateQuery(): String {
        return String.format(createQuery, tableName, COLUMN_ID, COLUMN_DATA, COLUMN_ERASABLE)
    }

    override fun generateDropQuery(): String {
        return String.format(dropQuery, tableName)
    }

    /**
     * Dropping and then creating leaves the table empty.
     */
    override fun onChangeDbVersion(sqLiteDatabase: SQLiteDatabase): Flow<Unit> {
        return sqLiteDatabase.inTransaction {
            it.execSQL(generateDropQuery())
            it.execSQL(generateCreateQuery())
        }
    }

    override fun onCreate(sqLiteDatabase: SQLiteDatabase): Flow<Unit> {
        return sqLiteDatabase.inTransaction {
            it.execSQL(generateCreateQuery())
        }
    }
}
