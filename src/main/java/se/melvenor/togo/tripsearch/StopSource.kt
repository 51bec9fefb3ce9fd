package se.melvenor.togo.tripsearch

/** Why a stop is in the history (stored by ordinal). */
enum class StopSource {
    SEARCH,
    TRANSFER
}
