package se.melvenor.togo.tripsearch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** Draws a drawable (vector or shape) into a new bitmap of the given size. */
object BitmapLoader {
    fun load(context: Context, @DrawableRes res: Int, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        ContextCompat.getDrawable(context, res)!!.apply {
            setBounds(0, 0, width, height)
            draw(Canvas(bitmap))
        }
        return bitmap
    }
}
