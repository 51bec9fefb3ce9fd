package se.melvenor.togo.tripsearch

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

/**
 * Holds the map and hands touches on a shown info window to the window's own view, which the map only draws
 * (its buttons get no touches otherwise). The window's bottom is bottomOffsetPixels above the marker's point.
 */
class MapWrapperLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    private var map: GoogleMap? = null
    var bottomOffsetPixels = 0
        private set
    var marker: Marker? = null
        private set
    var infoWindow: View? = null
        private set

    fun init(map: GoogleMap?, bottomOffsetPixels: Int) {
        this.map = map
        this.bottomOffsetPixels = bottomOffsetPixels
    }

    fun setMarkerWithInfoWindow(marker: Marker, infoWindow: View?) {
        this.marker = marker
        this.infoWindow = infoWindow
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val marker = marker
        val window = infoWindow
        val map = map
        var handled = false
        if (marker != null && marker.isInfoWindowShown && map != null && window != null) {
            val point = map.projection.toScreenLocation(marker.position)
            val copy = MotionEvent.obtain(ev)
            copy.offsetLocation(-point.x + window.width / 2f, -point.y + window.height + bottomOffsetPixels.toFloat())
            handled = window.dispatchTouchEvent(copy)
            copy.recycle()
        }
        return handled || super.dispatchTouchEvent(ev)
    }
}
