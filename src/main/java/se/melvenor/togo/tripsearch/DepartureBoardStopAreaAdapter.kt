/*
 * Feeds a RecyclerView of stop-area choices from a list of sealed items, each shown by a matching
 * holder type. The caller passes a whole list to setData. getItemViewType turns each item's
 * subclass into an int, and onCreateViewHolder inflates the layout for that int. onBindViewHolder
 * then casts the item at the same position back to the subclass the holder expects. Taps on the
 * position row or a stop row go to the shared onStopSelected callback, with null for the position
 * row and the stop's Location otherwise.
 */
package se.melvenor.togo.tripsearch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import se.melvenor.togo.R
import se.melvenor.togo.R.id.direction
import se.melvenor.togo.R.id.distanceToCall
import se.melvenor.togo.R.id.icon
import se.melvenor.togo.R.id.inline_text
import se.melvenor.togo.core.ServerTimeTracker
import se.melvenor.togo.network.plantripmodel.Location
import se.melvenor.togo.util.FirebaseUtil
import se.melvenor.togo.util.formatStopName

class DepartureBoardStopAreaAdapter(val serverTimeTracker: ServerTimeTracker,
                                    val firebaseUtil: FirebaseUtil,
                                    val onStopSelected: ((Location?) -> Unit)?) : RecyclerView.Adapter<DepartureBoardStopAreaAdapter.DepartureBoardStopAreaViewHolder>() {

    /**
     * View type ids; the when blocks in getItemViewType and onCreateViewHolder must agree on these
     * values, since onBindViewHolder casts the item by holder type.
     */
    companion object {
        private const val MY_POSITION_VIEW_TYPE = 1
        private const val STOP_VIEW_TYPE = 2
        private const val LOADING_VIEW_TYPE = 3
        private const val TEXT_VIEW_TYPE = 4
    }

    /**
     * Replaced as a whole by setData, never changed in place; it starts empty, so the list shows
     * no rows until data arrives.
     */
    private var dataSet = listOf<DepartureBoardStopAreaListItem>()

    override fun getItemCount() = dataSet.size

    override fun getItemViewType(position: Int): Int {
        return when (dataSet[position]) {
            is DepartureBoardStopAreaListItem.MyPositionItem -> MY_POSITION_VIEW_TYPE
            is DepartureBoardStopAreaListItem.StopItem -> STOP_VIEW_TYPE
            is DepartureBoardStopAreaListItem.LoadingItem -> LOADING_VIEW_TYPE
            is DepartureBoardStopAreaListItem.TextItem -> TEXT_VIEW_TYPE
        }
    }

    /**
     * Swaps the list and asks for a full rebind, so every visible row is bound again from the new
     * list.
     */
    fun setData(data: List<DepartureBoardStopAreaListItem>) {
        this.dataSet = data
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DepartureBoardStopAreaViewHolder, position: Int) {
        when (holder) {
            is DepartureBoardStopAreaViewHolder.MyPositionViewHolder -> {
                // The position row always takes the even-row shade.
                holder.itemView.setBackgroundColor(ResourcesCompat.getColor(holder.itemView.resources, R.color.blue_dark, null))
                holder.configure()
            }
            is DepartureBoardStopAreaViewHolder.StopViewHolder -> {
                holder.setData(dataSet[position] as DepartureBoardStopAreaListItem.StopItem)
                // Stripes by adapter position, not by stop count, so rows of other kinds above
                // shift the pattern: a stop at position 1 gets blue_darker, and one at position 2
                // gets blue_dark.
                if (position % 2 == 0) {
                    holder.itemView.setBackgroundColor(ResourcesCompat.getColor(holder.itemView.resources, R.color.blue_dark, null))
                } else {
                    holder.itemView.setBackgroundColor(ResourcesCompat.getColor(holder.itemView.resources, R.color.blue_darker, null))
                }
            }

            is DepartureBoardStopAreaViewHolder.TextViewHolder -> {
                holder.setData(dataSet[position] as DepartureBoardStopAreaListItem.TextItem)
                holder.itemView.setBackgroundColor(ResourcesCompat.getColor(holder.itemView.resources, R.color.blue_title, null))
            }

            is DepartureBoardStopAreaViewHolder.LoadingViewHolder -> {
                holder.itemView.setBackgroundColor(ResourcesCompat.getColor(holder.itemView.resources, R.color.blue_title, null))
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DepartureBoardStopAreaViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // The position row reuses the stop row layout; configure fills its fields differently.
            MY_POSITION_VIEW_TYPE -> {
                val v = inflater.inflate(R.layout.departure_board_stop_area_list_item, parent, false)
                DepartureBoardStopAreaViewHolder.MyPositionViewHolder(v, onStopSelected)
            }
            STOP_VIEW_TYPE -> {
                val v = inflater.inflate(R.layout.departure_board_stop_area_list_item, parent, false)
                DepartureBoardStopAreaViewHolder.StopViewHolder(v, onStopSelected)
            }
            LOADING_VIEW_TYPE -> {
                val v = inflater.inflate(R.layout.list_inline_loading_item, parent, false)
                DepartureBoardStopAreaViewHolder.LoadingViewHolder(v)
            }
            TEXT_VIEW_TYPE -> {
                val v = inflater.inflate(R.layout.list_inline_text_item, parent, false)
                DepartureBoardStopAreaViewHolder.TextViewHolder(v)
            }
            else -> {
                // Reached only for a type id outside the four constants above.
                throw IllegalStateException("Illegal view type")
            }

        }
    }

    sealed class DepartureBoardStopAreaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        class MyPositionViewHolder(itemView: View, val onStopSelected: ((Location?) -> Unit)?) : DepartureBoardStopAreaViewHolder(itemView) {

            /**
             * Hides the distance text with INVISIBLE so it keeps its space, and shows the location
             * icon with the nearest-stop label.
             */
            fun configure() {
                itemView.findViewById<TextView>(distanceToCall).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(icon).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(icon).setImageResource(R.drawable.ic_location)
                itemView.findViewById<TextView>(direction).text = itemView.context.getString(R.string.next_journey_nearest_stop)

                // A null location stands for the user's own position
                itemView.setOnClickListener {
                    onStopSelected?.invoke(null)
                }
            }
        }

        class StopViewHolder(itemView: View, val onStopSelected: ((Location?) -> Unit)?) : DepartureBoardStopAreaViewHolder(itemView) {

            fun setData(stop: DepartureBoardStopAreaListItem.StopItem) {
                val distanceToCallView = itemView.findViewById<TextView>(distanceToCall)
                val distance = stop.distance
                // A favorite shows the icon instead of a distance, even when a distance is set.
                if (stop.isFavorite) {
                    distanceToCallView.visibility = View.INVISIBLE
                    itemView.findViewById<ImageView>(icon).visibility = View.VISIBLE
                } else if (distance != null) {

                    // Integer division drops the remainder: 1999 shows as 1 under the kilometers
                    // string, while 999 stays under the meters string.
                    if (distance >= 1000) {
                        distanceToCallView.text = itemView.context.getString(R.string.kilometers, (distance / 1000))

                    } else {
                        distanceToCallView.text = itemView.context.getString(R.string.meters, distance)
                    }
                    distanceToCallView.visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(icon).visibility = View.GONE
                } else {
                    // With no distance, both views are hidden, and the text still holds its space.
                    distanceToCallView.visibility = View.INVISIBLE
                    itemView.findViewById<ImageView>(icon).visibility = View.GONE
                }

                itemView.findViewById<TextView>(direction).text = stop.location.name.formatStopName()

                // Set on every bind so a recycled row reports the stop it now shows, not an
                // earlier one.
                itemView.setOnClickListener {
                    onStopSelected?.invoke(stop.location)
                }
            }
        }

        /**
         * No fields to fill; onBindViewHolder only sets its background.
         */
        class LoadingViewHolder(itemView: View) : DepartureBoardStopAreaViewHolder(itemView)

        class TextViewHolder(itemView: View) : DepartureBoardStopAreaViewHolder(itemView) {
            fun setData(item: DepartureBoardStopAreaListItem.TextItem) {
                // textColor is a color resource id, resolved against this view's context here.
                itemView.findViewById<TextView>(inline_text).text = item.message
                itemView.findViewById<TextView>(inline_text).setTextColor(ContextCompat.getColor(itemView.context, item.textColor))
            }

        }
    }
}
