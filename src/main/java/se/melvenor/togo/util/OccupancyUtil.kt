package se.melvenor.togo.util

import android.content.res.Resources
import se.melvenor.togo.R
import se.melvenor.togo.network.plantripmodel.OccupancyLevel

/** The words for a crowding level, as its popup shows them; the component gives the app's resources. */
object OccupancyUtil {
    lateinit var resources: Resources

    fun getPopupText(level: OccupancyLevel?): String = resources.getString(
        when (level) {
            OccupancyLevel.LOW -> R.string.occupancy_low
            OccupancyLevel.MEDIUM -> R.string.occupancy_medium
            OccupancyLevel.HIGH -> R.string.occupancy_high
            null -> R.string.occupancy_unknown
        }
    )
}
