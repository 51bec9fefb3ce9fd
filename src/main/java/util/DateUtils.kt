package util

import java.util.Date

/**
 * Moves server times onto the device clock: the offset is how far the device clock runs ahead of
 * the server's (0 until the server time is known).
 */
object DateUtils {
    @Volatile
    var serverClockOffsetMillis = 0L

    fun adjustedDate(date: Date): Date = Date(date.time + serverClockOffsetMillis)
}
