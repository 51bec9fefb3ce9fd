/*
 * Lists the two modes that an autocomplete search can run in.
 */
package se.melvenor.togo.tripsearch

enum class AutoCompleteMode {
    COMMON_DESTINATIONS,
    LOCATION
}
