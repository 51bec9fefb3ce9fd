package se.melvenor.togo.tripsearch.database

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import org.jetbrains.anko.db.asSequence
import org.jetbrains.anko.db.dropTable
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.transaction

/**
 * Migrate trips in the TripSearchData table from the old Xamarin schema to the NativeTripSearchData table
 *
 * To migrate, we need to get the searched trips from the old xamarin table, convert them to the new format and write them to the
 * new table. The old table is dropped afterwards.
 * @param db The saved trip database.
 */
fun migrateXamarinTrips(db: SQLiteDatabase) {
    // Inserts and the drop share one transaction, so a failure leaves the old table in place with
    // no partial copy committed.
    db.transaction {
        // Only SQLiteException is caught; a cast failure while reading a row escapes to the
        // caller.
        try {

            //Read all the rows in the Trip Table
            db.select(
                    "TripSearchData",
                    "Weight",
                    "TravelDate",
                    "TravelTime",
                    "Origin",
                    "Destination"
            ).exec {
                // Column order in the select fixes the indexes XamarinTripRow reads: 0 weight, 1
                // date, 2 time, 3 origin, 4 destination.
                asSequence().map { XamarinTripRow(it) }.forEach { trip ->
                    insert(
                            "NativeTripSearchData",
                            "travelDate" to trip.localTimezoneTravelDate,
                            "secondOfDay" to trip.localTimezoneSecondOfDay,
                            "weight" to trip.weight,
                            "fromId" to trip.origin?.Id,
                            "fromLat" to trip.origin?.Lat,
                            "fromLon" to trip.origin?.Lon,
                            "fromName" to trip.origin?.Name,
                            "fromType" to trip.origin?.locationType?.name,
                            "toId" to trip.destination?.Id,
                            "toLat" to trip.destination?.Lat,
                            "toLon" to trip.destination?.Lon,
                            "toName" to trip.destination?.Name,
                            "toType" to trip.destination?.locationType?.name
                    )
                }
            }
            //Drop the trip table
            db.dropTable("TripSearchData")

        } catch (e: SQLiteException) {
            // The failure is recorded and logged but not rethrown, so the caller still carries on.
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.w("Migration", "Did not succeed in migrating trips from Xamarin. ")
        }
    }
}
