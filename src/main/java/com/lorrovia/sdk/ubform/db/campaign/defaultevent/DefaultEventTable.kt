/*
 * Describes the SQLite table that stores default event definitions per campaign, keyed by a text
 * id, and builds its schema statements from templates whose %s slots String.format fills. The
 * modules column holds JSON array text that UpdatePercentageFlow rewrites for a whole campaign.
 * Table creation and version changes run inside the block given to inTransaction.
 */
package com.lorrovia.sdk.ubform.db.campaign.defaultevent

import android.database.sqlite.SQLiteDatabase
import com.lorrovia.sdk.ubform.db.UbTable
import com.lorrovia.sdk.ubform.utils.ext.inTransaction
import kotlinx.coroutines.flow.Flow

class DefaultEventTable : UbTable {

    companion object {
        const val TABLE_NAME = "defaultevents"
        const val COLUMN_ID = "id"
        const val COLUMN_TARGETING_ID = "targetingId"
        const val COLUMN_CAMPAIGN_ID = "campaignId"
        const val COLUMN_CAMPAIGN_FORM_ID = "campaignFormId"
        const val COLUMN_MODULES = "modules"
        const val COLUMN_BANNER_POSITION = "bannerPosition"
        const val COLUMN_CREATED_AT = "createdAt"
        const val COLUMN_RESET_DURATION = "resetDuration"
        const val COLUMN_LAST_MODIFIED = "lastModifiedAt"
    }

    override val dropQuery: String = "DROP TABLE IF EXISTS %s"

    override val tableName: String = TABLE_NAME

    /**
     * The template has ten %s slots: the table name, then nine column definitions in the order
     * generateCreateQuery passes the names. resetDuration is the only INTEGER column and defaults
     * to 0.
     */
    override val createQuery: String =
        "CREATE TABLE IF NOT EXISTS %s (" +
                "%s VARCHAR PRIMARY KEY, " +
                "%s VARCHAR, " +
                "%s VARCHAR, " +
                "%s VARCHAR, " +
                "%s VARCHAR, " +
                "%s VARCHAR, " +
                "%s VARCHAR, " +
                "%s INTEGER DEFAULT 0, " +
                "%s VARCHAR" +
                ");"

    override fun generateCreateQuery(): String {
        // The arguments must line up with the template slots, so a new column needs a fragment in
        // createQuery and a name here at the same position. Too few names throws
        // MissingFormatArgumentException, and a shifted name gives a column the wrong type or key.
        return String.format(createQuery,
                tableName,
                COLUMN_ID,
                COLUMN_TARGETING_ID,
                COLUMN_CAMPAIGN_ID,
                COLUMN_CAMPAIGN_FORM_ID,
                COLUMN_MODULES,
                COLUMN_BANNER_POSITION,
                COLUMN_CREATED_AT,
                COLUMN_RESET_DURATION,
                COLUMN_LAST_MODIFIED)
    }

    override fun generateDropQuery(): String {
        return String.format(dropQuery, tableName)
    }

    /**
     * The table is dropped before it is created, because otherwise IF NOT EXISTS would keep the
     * old schema, so stored events do not survive a version change.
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
