package formatting

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.StrikethroughSpan
import se.melvenor.togo.R
import se.melvenor.togo.util.TimeParser
import java.util.Date

/**
 * A planned time as the trip list shows it: the clock time (or, relative, the minutes left when under an hour),
 * with the planned time struck through after it when the estimate differs by a minute or more.
 */
fun Date.formatTime(estimated: Date?, span: StyleSpan, context: Context, includeTypeFace: Boolean, relative: Boolean): CharSequence {
    val shown = estimated ?: this
    val minutesLeft = (shown.time - System.currentTimeMillis()) / 60_000
    val main = if (relative && minutesLeft in 0..59) context.getString(R.string.searchtrip_travel_time, minutesLeft.toInt())
    else TimeParser.compactTimeFormatter.format(shown)
    val late = estimated != null && Math.abs(estimated.time - time) >= 60_000
    val text = if (late) "$main ${TimeParser.compactTimeFormatter.format(this)}" else main
    return SpannableString(text).apply {
        if (includeTypeFace) setSpan(span, 0, main.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (late) setSpan(StrikethroughSpan(), main.length + 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
