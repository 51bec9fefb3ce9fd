/*
 * Turns raw touches on an info-window view into a pressed look and a click that reports the
 * location of the marker's tagged item. A click counts only when the touch goes down and comes up
 * inside the view; moving outside the bounds drops the press. showInfoWindow is called after each
 * background change so that the shown window picks up the new colour.
 */
package se.melvenor.togo.tripsearch

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View

import com.google.android.gms.maps.model.Marker

import se.melvenor.togo.network.plantripmodel.Location

class MapInfoWindowTouchListener(
    private val view: View,
    val onClick: (Location) -> Unit
) : View.OnTouchListener {

    var marker: Marker? = null
    private var pressed = false

    private fun confirmClick() {
        // Only a press that is still active counts; if the touch already left the view, no click
        // is reported.
        if (endPress()) {
            (marker?.tag as? MarkerClusterItem)?.let { onClick(it.location) }
        }
    }

    private fun endPress(): Boolean {
        if (pressed) {
            pressed = false
            view.background = ColorDrawable(Color.WHITE)
            marker?.showInfoWindow()
            return true
        }
        return false
    }

    private fun startPress() {
        if (!pressed) {
            pressed = true
            view.background = ColorDrawable(Color.LTGRAY)
            marker?.showInfoWindow()
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Bounds are in the view's own coordinates, from 0 to its width and height inclusive.
        if (event.x in 0f..view.width.toFloat() && event.y in 0f..view.height.toFloat()) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> startPress()
                MotionEvent.ACTION_UP -> confirmClick()
                MotionEvent.ACTION_CANCEL -> endPress()
            }
        } else {
            endPress()
        }
        // Returning false leaves the event free for other handlers.
        return false
    }
}
