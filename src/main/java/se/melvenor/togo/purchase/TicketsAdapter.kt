/*
 * Two RecyclerView adapters share one row layout and one bind helper: each row is a TextView that
 * shows a text and runs a callback on tap. ProductsAdapter shows ProductItem rows, and
 * TicketsAdapter adds nothing to it. The autocomplete adapter also shows a searching row whose tap
 * does nothing.
 */
package se.melvenor.togo.purchase

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import se.melvenor.togo.R
import se.melvenor.togo.tripsearch.AutocompleteListItem

/** A list of tickets to tap: the products, the common tickets of two places. */
open class ProductsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items = emptyList<ChooseThreeZoneProductViewModel.ProductItem>()

    /**
     * Replaces the whole list and redraws every row.
     */
    fun setData(items: List<ChooseThreeZoneProductViewModel.ProductItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = rowHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        holder.bind(items[position].text, items[position].onClick)
}

class TicketsAdapter : ProductsAdapter()

/** The places that match the typed text, or a searching row. */
class ChooseRegionAutocompleteAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items = emptyList<AutocompleteListItem>()

    fun setData(items: List<AutocompleteListItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = rowHolder(parent)

    /**
     * The searching row gets the localized searching text and an empty tap action.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (val item = items[position]) {
        is AutocompleteListItem.AutocompleteResult -> holder.bind(item.text, item.onClick)
        is AutocompleteListItem.AutocompleteLoadingItem -> holder.bind(holder.itemView.context.getString(R.string.chooseregion_searching)) {}
    }
}

private fun rowHolder(parent: ViewGroup): RecyclerView.ViewHolder =
    object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.purchase_list_item, parent, false)) {}

private fun RecyclerView.ViewHolder.bind(text: String, onClick: () -> Unit) {
    (itemView as TextView).text = text
    itemView.setOnClickListener { onClick() }
}
