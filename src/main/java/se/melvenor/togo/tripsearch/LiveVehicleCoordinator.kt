/*
 * Moves one map marker smoothly towards each new live position, and draws round vehicle icons
 * coloured by line. The caller must assign vehicleMarker before calling animateVehicleTo, because
 * until then every call returns at once. Each new animation cancels the one before it, so only the
 * latest target is followed.
 */
package se.melvenor.togo.tripsearch

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.view.animation.LinearInterpolator

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import se.melvenor.togo.R

import se.melvenor.togo.network.livemap.LivePosition
import se.melvenor.togo.network.plantripmodel.Line

class LiveVehicleCoordinator(
    val animationTime: Long,
    val resources: Resources
) {
    var vehicleMarker: Marker? = null
    var markerAnimation: ValueAnimator? = null

    fun animateVehicleTo(targetPos: LivePosition) {
        // The move starts from the marker's current spot, which may be partway through an earlier
        // animation, so successive moves join up without a jump.
        val originalPos = vehicleMarker?.position ?: return
        // Cancelling first stops the old update listener from writing positions that would fight
        // the new ones.
        markerAnimation?.cancel()
        val newAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                val fraction = it.animatedValue as Float
                // This is linear interpolation: at fraction = 0.5, moving from latitude 57.0 to 57.2
                // gives 57.1.
                val lat = originalPos.latitude + (targetPos.lat - originalPos.latitude) * fraction
                val lng = originalPos.longitude + (targetPos.long - originalPos.longitude) * fraction
                // vehicleMarker is read again on every frame, so replacing or clearing it
                // mid-animation redirects or stops the updates.
                vehicleMarker?.position = LatLng(lat, lng)
            }
            interpolator = LinearInterpolator()
            duration = animationTime
        }
        markerAnimation = newAnim
        newAnim.start()
    }

    /**
     * Draws a filled circle in the line's second colour, then the transport-mode icon tinted with
     * its first colour, inset by iconPadding on every side.
     */
    fun createVehicleIcon(context: Context, line: Line): BitmapDescriptor {
        val lineColors = line.colors
        val size = resources.getDimensionPixelSize(R.dimen.live_map_vehicle_size)
        val iconSize = resources.getDimensionPixelSize(R.dimen.live_map_icon_size)
        val iconPadding = resources.getDimensionPixelSize(R.dimen.live_map_icon_padding)

        val icon = BitmapLoader.load(context, line.transportMode.bitmapRes, iconSize, iconSize)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)
        // SRC_IN keeps the icon's alpha but replaces its colour, so only the glyph's shape takes
        // the tint.
        val iconFilter = PorterDuffColorFilter(lineColors.first, PorterDuff.Mode.SRC_IN)
        val paint = Paint().apply {
            color = lineColors.second
        }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        // The filter is set only after the circle is drawn, so the circle keeps its plain second
        // colour.
        paint.colorFilter = iconFilter
        canvas.drawBitmap(
            icon,
            null,
            Rect(
                iconPadding,
                iconPadding,
                size - iconPadding,
                size - iconPadding
            ),
            paint
        )
        // The source icon is not used again once it has been drawn onto the canvas bitmap.
        icon.recycle()
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
