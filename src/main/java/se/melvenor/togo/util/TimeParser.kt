package se.melvenor.togo.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The date and time formats of the travel planning screens. */
object TimeParser {
    val compactTimeFormatter = SimpleDateFormat("HH:mm", Locale.getDefault())
    val dateFormatter = SimpleDateFormat("EEE d MMM", Locale.getDefault())
    val verboseDateFormat = SimpleDateFormat("EEEE d MMMM HH:mm", Locale.getDefault())
}

/** True when the date falls on the device's today. */
val Date.isToday: Boolean
    get() {
        val today = Calendar.getInstance()
        val day = Calendar.getInstance().also { it.time = this }
        return today.get(Calendar.YEAR) == day.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
    }

/** A stop's name for display: the part before the municipality (", Town"). */
fun String.formatStopName(): String = substringBefore(", ")
