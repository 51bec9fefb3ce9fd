package timezone

import java.util.TimeZone

/** The time zone that the traffic's times are given in. */
object TimeZoneProvider {
    fun timeZone(): TimeZone = TimeZone.getTimeZone("Europe/Stockholm")
}
