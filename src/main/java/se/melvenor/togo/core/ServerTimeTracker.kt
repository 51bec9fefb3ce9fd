package se.melvenor.togo.core

import util.DateUtils
import java.util.Date

/** The server's clock: the device clock corrected by the difference seen in the server's last answer. */
class ServerTimeTracker {

    @Volatile
    private var offset = 0L

    fun update(serverDate: Date) {
        offset = serverDate.time - System.currentTimeMillis()
        DateUtils.serverClockOffsetMillis = -offset
    }

    fun now(): Date = Date(System.currentTimeMillis() + offset)

    val currentTime: Date get() = now()
}
