/*
 * Converts density-independent pixels to screen pixels, rounded to nearest.
 */
package util

import android.content.Context
import kotlin.math.roundToInt

object Dimensions {
    fun dpToPx(dp: Int, context: Context): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
