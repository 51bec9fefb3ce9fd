/*
 * Turns an optional search time into a styled Spannable for display. A null SearchTime means now
 * and yields an icon followed by a bold now label on one line. Otherwise the result has three
 * lines: an arrival or departure label, the bold compact time, and either today or the formatted
 * date.
 */
package se.melvenor.togo.tripsearch

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import se.melvenor.togo.R
import org.jetbrains.anko.append
import se.melvenor.togo.util.TimeParser
import se.melvenor.togo.util.isToday

fun SearchTime?.getDescription(context: Context): Spannable {
    return SpannableStringBuilder().apply {
        if (this@getDescription == null) {
            // The placeholder text is drawn as the now icon by the image span laid over it.
            append("time", ImageSpan(context, R.drawable.ic_now_22dp, DynamicDrawableSpan.ALIGN_BOTTOM), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(" ")
            append(context.getString(R.string.searchtime_now), StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            if (searchForArrival) {
                context.getString(R.string.searchtime_arrival_short).let {
                    // An empty span array appends the label unstyled; appendLine then ends the
                    // line.
                    append(it, *arrayOf<Any>()); appendLine()
                }
            } else {
                context.getString(R.string.searchtime_departure_short).let {
                    append(it, *arrayOf<Any>()); appendLine()
                }
            }

            // The flags value is handed to the span list as well
            TimeParser.compactTimeFormatter.format(time).let {
                append(it, *arrayOf(StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)); appendLine()
            }

            // isToday picks a word for the current day instead of a full date.
            if (time.isToday) {
                append(context.getString(R.string.all_today))
            } else {
                append(TimeParser.dateFormatter.format(time))
            }
        }
    }
}

/** The time a trip search is for: leaving at it, or arriving by it. No SearchTime (null) means now. */
data class SearchTime(val time: java.util.Date, val searchForArrival: Boolean) : java.io.Serializable
