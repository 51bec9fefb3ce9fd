/*
 * Creates and versions the "tripsearches" SQLite database through Anko's ManagedSQLiteOpenHelper.
 * onCreate builds the base NativeTripSearchData table, then replays every upgrade step from
 * version 0 so a fresh install ends with the same schema as an upgraded one. After that it calls
 * migrateXamarinTrips on the new database. onUpgrade runs each step whose version lies above
 * oldVersion and at or below newVersion, in ascending order.
 */
package se.melvenor.togo.tripsearch.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.REAL
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.transaction

internal class TripDBHelper(context: Context) : ManagedSQLiteOpenHelper(context, "tripsearches", null, VERSION) {
    companion object {
        /**
         * Raising this makes the framework call onUpgrade with the stored version. Each new
         * version needs its own "oldVersion < N && newVersion >= N" block there.
         */
        private const val VERSION = 5
    }

    override fun onCreate(db: SQLiteDatabase) {
        // Passing true means the table is only created if it does not exist yet.
        db.createTable("NativeTripSearchData", true,
            "id" to INTEGER + PRIMARY_KEY,

            "travelDate" to INTEGER,
            "secondOfDay" to INTEGER,

            "weight" to INTEGER,

            //From/To locations
            "fromId" to TEXT,
            "fromLat" to REAL,
            "fromLon" to REAL,
            "fromName" to TEXT,
            "fromType" to TEXT,

            "toId" to TEXT,
            "toLat" to REAL,
            "toLon" to REAL,
            "toName" to TEXT,
            "toType" to TEXT
        )

        //Provide version info to upgrade mechanism
        onUpgrade(db, 0, VERSION)
        // A database moved here from the old app holds its searches in TripSearchData
        migrateXamarinTrips(db)
    }

    /**
     * Each flag column is an INTEGER defaulting to 0, so existing rows read as not favorite and
     * not deleted. The Anko transaction commits all six columns or none. ALTER TABLE ADD COLUMN
     * fails if a column already exists, so this must run at most once per database, which the
     * version check in onUpgrade ensures.
     */
    private fun addDeletedAndFavoriteRows(db: SQLiteDatabase) {
        db.transaction {
            db.execSQL("""ALTER TABLE NativeTripSearchData
                            ADD COLUMN pairFavorite INTEGER DEFAULT 0""")
            db.execSQL("""ALTER TABLE NativeTripSearchData
                            ADD COLUMN pairDeleted INTEGER DEFAULT 0""")
            db.execSQL("""ALTER TABLE NativeTripSearchData
                            ADD COLUMN fromFavorite INTEGER DEFAULT 0""")
            db.execSQL("""ALTER TABLE NativeTripSearchData
                            ADD COLUMN fromDeleted INTEGER DEFAULT 0""")
            db.execSQL("""ALTER TABLE NativeTripSearchData
                            ADD COLUMN toFavorite INTEGER DEFAULT 0""")
            db.execSQL("""ALTER TABLE NativeTripSearchData
                            ADD COLUMN toDeleted INTEGER DEFAULT 0""")
        }
    }

    /**
     * Both tables are keyed by travelDate and secondOfDay, like the search table, and use
     * create-if-missing.
     */
    private fun addLineAndStopsTables(db: SQLiteDatabase) {
        db.createTable(
            "Lines",
            true,

            "id" to INTEGER + PRIMARY_KEY,

            "travelDate" to INTEGER,
            "secondOfDay" to INTEGER,
            "lineId" to INTEGER,
            "journeyId" to INTEGER
        )

        db.createTable(
            "Stops",
            true,

            "id" to INTEGER + PRIMARY_KEY,

            "travelDate" to INTEGER,
            "secondOfDay" to INTEGER,
            "stopId" to INTEGER,
            "source" to INTEGER
        )
    }

    /**
     * The via-stop table carries its own weight column alongside the stop id and name.
     */
    fun addViaStopsTable(db: SQLiteDatabase) {

        db.createTable(
            "ViaStops",
            true,

            "id" to INTEGER + PRIMARY_KEY,

            "travelDate" to INTEGER,
            "secondOfDay" to INTEGER,
            "weight" to INTEGER,
            "viaId" to TEXT,
            "viaName" to TEXT
        )
    }

    /**
     * Example: upgrading from version 3 to 5 runs only the version 4 and 5 steps. The call from
     * onCreate, with 0 and VERSION, runs all three steps.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 3 && newVersion >= 3) {
            addDeletedAndFavoriteRows(db)
        }

        if (oldVersion < 4 && newVersion >= 4) {
            addLineAndStopsTables(db)
        }

        if (oldVersion < 5 && newVersion >= 5) {
            addViaStopsTable(db)
        }
    }
}
