package se.melvenor.togo.tripsearch.database

import com.google.gson.Gson

import java.util.Date
import java.util.TimeZone

import se.melvenor.togo.network.model.HafasLocationType

/**
 * travelDate is in epoch milliseconds and secondOfDay in whole seconds, both still UTC-based.
 */
class XamarinTripRow(val weight: Int, private val travelDate:Long, private val secondOfDay: Int, val origin: XamarinLocation?, val destination: XamarinLocation?){
    companion object{
        //Number of ticks per second in Xamarin files
        private const val TICKS_PER_SECOND = 10000000

        //Number of seconds between year 0 and Unix epoch
        private const val SECONDS_YEAR_0_TO_UNIX_EPOCH: Long = 62135600400

        //Number of seconds/day
        private const val SECONDS_PER_DAY = 86400

        private val gson = Gson()
        /**
         * Stands in for a missing, blank or "GPS" location so the migrated trip still has an
         * endpoint.
         */
        private val myLocation = XamarinLocation(null, null, null, HafasLocationType.MY_POSITION.typeId, "GPS")

        private fun getWeight(row: Array<Any?>): Int = (row[0] as Long).toInt()

        /**
         * Ticks divided by 10^7 give seconds, then the offset is subtracted and the result scaled
         * to milliseconds; sub-second ticks are truncated.
         */
        private fun getTravelDate(row: Array<Any?>): Long = ((row[1] as Long)/ TICKS_PER_SECOND - SECONDS_YEAR_0_TO_UNIX_EPOCH)*1000

        private fun getSecondOfDay(row: Array<Any?>): Int = (row[2] as Long/ TICKS_PER_SECOND).toInt()

        /**
         * Unparseable JSON yields null instead of failing the whole migration.
         */
        private fun parseLocationJson(s: String?): XamarinLocation?= if( s.isNullOrBlank() || s == "GPS" || s == "null") myLocation else try { gson.fromJson(s, XamarinLocation::class.java)} catch(e:Exception) {null}

        private fun getOrigin(row: Array<Any?>): XamarinLocation? {
            return parseLocationJson(row[3] as String?)
        }

        private fun getDestination(row: Array<Any?>): XamarinLocation? {
            return parseLocationJson(row[4] as String?)
        }
    }

    constructor(row: Array<Any?>) : this(getWeight(row), getTravelDate(row), getSecondOfDay(row), getOrigin(row), getDestination(row))

    /**
     * Returns the time since midnight in local time of the trip in seconds.
     * The ticks stored in the DB were in Utc to midnight,  but they must be in terms of the local time of the travel date
     */
    val localTimezoneSecondOfDay get() = (secondOfDay + TimeZone.getDefault().getOffset(travelDate)/1000 + SECONDS_PER_DAY) % SECONDS_PER_DAY

    /**
     * Returns the Date of the trip in local time.
     * The ticks stored in the DB were in Utc dates has the same year/month/day in Utc,  but they must be in terms of the local time of the travel date
     */
    val localTimezoneTravelDate get() = Date(travelDate + TimeZone.getDefault().getOffset(travelDate)).time
}
