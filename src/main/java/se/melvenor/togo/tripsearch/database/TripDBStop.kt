/*
 * Pairs a stop gid with a count and the StopSource it came from.
 */
package se.melvenor.togo.tripsearch.database

import se.melvenor.togo.tripsearch.StopSource

class TripDBStop(
    val count: Long,
    var gid: Long,
    var source: StopSource
)
