// Stand-in for Anko's append (org.jetbrains.anko:anko-commons, no longer served): appends text and sets each span on it.
package org.jetbrains.anko

import android.text.Spanned
import android.text.SpannableStringBuilder

fun SpannableStringBuilder.append(text: CharSequence, vararg spans: Any) {
    val start = length
    append(text)
    spans.forEach { setSpan(it, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
}
