package extensions

import android.graphics.Typeface
import android.widget.TextView

/** Styles this subtitle (bold) over the text it heads, which takes the subtitle's colour. */
fun TextView.styleSubtitles(details: TextView) {
    setTypeface(typeface, Typeface.BOLD)
    details.setTextColor(currentTextColor)
}
