package se.melvenor.togo.view

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.widget.ImageView

object ViewUtil {
    /** Shows the image in shades of grey, for a choice that is switched off. */
    fun grayOut(image: ImageView) {
        image.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
    }
}
