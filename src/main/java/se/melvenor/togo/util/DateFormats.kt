package se.melvenor.togo.util

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** The time and date formats of the time selection, in Stockholm time as the selection counts. */
object DateFormats {
    fun timeFormat(): DateFormat = stockholm(SimpleDateFormat("HH:mm", Locale.getDefault()))
    fun dateFormat(): DateFormat = stockholm(SimpleDateFormat("EEE d MMM", Locale.getDefault()))

    private fun stockholm(format: DateFormat) = format.apply { timeZone = TimeZone.getTimeZone("Europe/Stockholm") }
}
