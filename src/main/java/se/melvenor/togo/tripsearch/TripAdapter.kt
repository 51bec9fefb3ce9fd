/*
 * Shows a list of journey search items in a RecyclerView, giving each item subclass its own layout
 * and view holder. setData swaps in a whole new list and asks for a full rebind. getItemViewType
 * turns the item's subclass into an integer type, and onCreateViewHolder inflates the matching
 * layout for that type. onBindViewHolder then casts the item back to the subclass its holder
 * expects, which works only while the three mappings agree one to one.
 */
package se.melvenor.togo.tripsearch

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.melvenor.togo.R

class TripAdapter : RecyclerView.Adapter<TripViewHolder>() {

    private var dataSet: List<JourneyListItem> = emptyList()

    override fun getItemCount() = dataSet.size

    init {
        // Set in init so it happens before the adapter has observers; RecyclerView rejects
        // changing stable-id mode after that.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        // With stable ids, rows are matched across notifyDataSetChanged by this value, so uniqueId
        // must not repeat within one list.
        return dataSet[position].uniqueId
    }

    override fun getItemViewType(position: Int): Int {
        return when (dataSet[position]) {
            is JourneyListItem.JourneyHeaderItem -> HEADER_VIEW_TYPE
            is JourneyListItem.JourneyResultItem -> JOURNEY_VIEW_TYPE
            is JourneyListItem.JourneyLoadingItem -> LOADING_VIEW_TYPE
            is JourneyListItem.JourneyTextItem -> TEXT_VIEW_TYPE
            is JourneyListItem.JourneySubHeaderItem -> SUB_HEADER_VIEW_TYPE
        }
    }

    fun setData(data: List<JourneyListItem>) {
        // The caller's list is kept by reference, and no diff is computed.
        dataSet = data
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: TripViewHolder, position: Int) {
        // Each cast succeeds because onCreateViewHolder built this holder for the same subclass
        // that getItemViewType found at this position.
        when (holder) {
            is TripViewHolder.HeaderViewHolder -> holder.setData(dataSet[position] as JourneyListItem.JourneyHeaderItem)
            is TripViewHolder.TripResultViewHolder -> holder.setData(dataSet[position] as JourneyListItem.JourneyResultItem)
            is TripViewHolder.LoadingViewHolder -> holder.setData(dataSet[position] as JourneyListItem.JourneyLoadingItem)
            is TripViewHolder.TextViewHolder -> holder.setData(dataSet[position] as JourneyListItem.JourneyTextItem)
            is TripViewHolder.SubHeaderViewHolder -> holder.setData(dataSet[position] as JourneyListItem.JourneySubHeaderItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any viewType outside the five constants throws.
        return when (viewType) {
            HEADER_VIEW_TYPE -> {
                val view = inflater.inflate(R.layout.journey_list_header, parent, false)
                TripViewHolder.HeaderViewHolder(view)
            }
            JOURNEY_VIEW_TYPE -> {
                val view = inflater.inflate(R.layout.trip_list_item, parent, false)
                TripViewHolder.TripResultViewHolder(view)
            }
            LOADING_VIEW_TYPE -> {
                val view = inflater.inflate(R.layout.list_inline_loading_item, parent, false)
                TripViewHolder.LoadingViewHolder(view)
            }
            TEXT_VIEW_TYPE -> {
                val view = inflater.inflate(R.layout.list_inline_text_item, parent, false)
                TripViewHolder.TextViewHolder(view)
            }
            SUB_HEADER_VIEW_TYPE -> {
                val view = inflater.inflate(R.layout.journey_list_sub_header, parent, false)
                TripViewHolder.SubHeaderViewHolder(view)
            }
            else -> throw IllegalStateException("Illegal view type")
        }
    }

    companion object {
        /**
         * Only distinctness matters; these values are private to this adapter.
         */
        private const val HEADER_VIEW_TYPE = 1
        private const val JOURNEY_VIEW_TYPE = 2
        private const val LOADING_VIEW_TYPE = 3
        private const val TEXT_VIEW_TYPE = 4
        private const val SUB_HEADER_VIEW_TYPE = 5
    }
}
