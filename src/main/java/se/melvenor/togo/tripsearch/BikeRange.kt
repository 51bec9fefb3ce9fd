/*
 * Gives three bike ranges, each with a distance in meters and the string resource for its label;
 * longer ranges give larger values.
 */
package se.melvenor.togo.tripsearch

import se.melvenor.togo.R

enum class BikeRange {
    SHORT,
    NORMAL,
    LONG;

    /**
     * For example, NORMAL gives 10000, which is 10 km.
     */
    fun getMeters() = when (this) {
        SHORT -> 5000
        NORMAL -> 10000
        LONG -> 25000
    }

    fun getStringRes() = when (this) {
        SHORT -> R.string.travel_planning_filters_range_short
        NORMAL -> R.string.travel_planning_filters_range_medium
        LONG -> R.string.travel_planning_filters_range_long
    }
}
