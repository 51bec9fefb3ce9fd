/*
 * Sealed set of rows the stop area list can show; the adapter picks a holder per subclass.
 * TextItem messages default to error red unless describesError is false, in which case they are
 * gray.
 */
package se.melvenor.togo.tripsearch

import se.melvenor.togo.R
import se.melvenor.togo.network.plantripmodel.Location

sealed class DepartureBoardStopAreaListItem {
    data class StopItem(val location: Location, val isFavorite: Boolean, val distance: Int? = null) : DepartureBoardStopAreaListItem()
    class MyPositionItem : DepartureBoardStopAreaListItem()
    class LoadingItem : DepartureBoardStopAreaListItem()
    class TextItem(val message: String?, val describesError: Boolean = true) : DepartureBoardStopAreaListItem() {
        val textColor = if (describesError) R.color.emergency_red else R.color.color_text_gray

    }

}
