/*
 * Gives three bike speeds, each with the string resource for its label and a number that falls as
 * the speed rises.
 */
package se.melvenor.togo.tripsearch

import se.melvenor.togo.R

enum class BikeSpeed {
    SLOW,
    NORMAL,
    FAST;

    fun getStringRes() = when (this) {
        SLOW -> R.string.travel_planning_filters_speed_slow
        NORMAL -> R.string.travel_planning_filters_speed_medium
        FAST -> R.string.travel_planning_filters_speed_fast
    }

    fun getValue() = when (this) {
        SLOW -> 100
        NORMAL -> 85
        FAST -> 60
    }
}
