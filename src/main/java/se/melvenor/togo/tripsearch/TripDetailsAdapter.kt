/*
 * Binds a list of TripDetailsItem into two row layouts chosen by item type: rides use the leg
 * layout, and everything else uses the walking item layout. setData replaces the whole list and
 * redraws every row. Views are looked up on each bind. Visibility and click listeners are set on
 * every bind, so recycled rows do not keep old content or actions.
 */
package se.melvenor.togo.tripsearch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import se.melvenor.togo.R
import se.melvenor.togo.databinding.JourneyWalkingItemBinding
import se.melvenor.togo.view.toVisibility

/** The rows of the trip details: a ride with its line, stops and map buttons; a change and a walk with its map. */
class TripDetailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<TripDetailsItem> = emptyList()

    fun setData(data: List<TripDetailsItem>) {
        items = data
        // Every row is redrawn, with no diffing.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Every item that is not a ride gets the intermediate layout.
     */
    override fun getItemViewType(position: Int) = if (items[position] is TripDetailsItem.TripLegItem) LEG else INTERMEDIATE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The holders are plain anonymous ones, and all view lookups happen in onBindViewHolder.
        return if (viewType == LEG) object : RecyclerView.ViewHolder(inflater.inflate(R.layout.trip_details_leg_item, parent, false)) {}
        else object : RecyclerView.ViewHolder(JourneyWalkingItemBinding.inflate(inflater, parent, false).root) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (val item = items[position]) {
            is TripDetailsItem.TripLegItem -> {
                val line = view.findViewById<TextView>(R.id.leg_line)
                line.text = item.tripLeg.line.shortName
                item.tripLeg.line.applyStyleOn(line)
                view.findViewById<TextView>(R.id.leg_direction).text = item.tripLeg.line.name + " → " + item.tripLeg.destination.name
                view.findViewById<TextView>(R.id.leg_description).text = item.description
                view.findViewById<Button>(R.id.leg_map_button).bind(item.mapsAction)
                view.findViewById<Button>(R.id.leg_live_map_button).bind(item.liveMapAction)
            }
            is TripDetailsItem.IntermediateLegItem -> {
                val binding = JourneyWalkingItemBinding.bind(view)
                binding.departureDescription.text = item.switchSection?.description
                // Each section is hidden when absent, so a recycled row does not show stale text.
                binding.departureDescription.visibility = (item.switchSection != null).toVisibility()
                binding.walkingDescription.text = item.walkSection?.description
                binding.walkingDescription.visibility = (item.walkSection != null).toVisibility()
                binding.walkingIcon.visibility = (item.walkSection != null).toVisibility()
                binding.walkingLine.visibility = (item.walkSection != null).toVisibility()
                // The arrival and expand parts of the shared layout are always hidden here.
                binding.arrivalDescription.visibility = View.GONE
                binding.expandStopsButton.visibility = View.GONE
                // Without a map action the listener is set to null, which removes one left from a
                // recycled row. With an action, a click runs it.
                item.walkSection?.mapAction.let { action -> binding.walkingDescription.setOnClickListener(action?.let { { _: View -> it() } }) }
            }
        }
    }

    private fun Button.bind(action: (() -> Unit)?) {
        // The button is hidden when action is null. The listener is set either way, so a recycled
        // button does not keep an earlier action.
        visibility = (action != null).toVisibility()
        setOnClickListener { action?.invoke() }
    }

    private companion object {
        /**
         * These are the view type values returned by getItemViewType and checked in
         * onCreateViewHolder.
         */
        const val LEG = 0
        const val INTERMEDIATE = 1
    }
}
