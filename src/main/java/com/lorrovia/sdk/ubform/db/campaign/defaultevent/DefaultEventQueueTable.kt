/*
 * Describes the SQLite table for queued default events, a text id primary key plus a text
 * createdAt, and builds its create and drop statements by filling placeholder templates with the
 * table and column names. Table creation and version changes each run their statements inside the
 * block passed to inTransaction and return its Flow.
 */
package com.lorrovia.sdk.ubform.db.campaign.defaultevent

import android.database.sqlite.SQLiteDatabase
import com.lorrovia.sdk.ubform.db.UbTable
import com.lorrovia.sdk.ubform.utils.ext.inTransaction
import kotlinx.coroutines.flow.Flow

class DefaultEventQueueTable : UbTable {

    companion object {
        const val TABLE_NAME = "defaulteventqueue"
        const val COLUMN_ID = "id"
        const val COLUMN_CREATED_AT = "createdAt"
    }

    override val dropQuery: String = "DROP TABLE IF EXISTS %s"

    override val tableName: String = TABLE_NAME

    override val createQuery: String =
        "CREATE TABLE IF NOT EXISTS %s (" +
            "%s VARCHAR PRIMARY KEY, " +
            "%s VARCHAR" +
            ");"

    override fun generateCreateQuery(): String {
        return String.format(createQuery, tableName, COLUMN_ID, COLUMN_CREATED_AT)
    }

    override fun generateDropQuery(): String {
        return String.format(dropQuery, tableName)
    }

    /**
     * The drop comes first so that the following CREATE TABLE IF NOT EXISTS really rebuilds the
     * table, which means every queued row is lost.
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
