/*
 * Shows purchased tickets in a RecyclerView, with one row per Ticket inflated from
 * previous_purchase_item. setData replaces the whole list. onBindViewHolder then fills each row
 * with the product name and a details line, built from a string resource with the formatted
 * validFrom date and time and the price.
 */
package se.melvenor.togo.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import se.melvenor.togo.R
import se.melvenor.togo.network.model.Ticket
import java.text.DateFormat

/** One row per purchase: the product, then the date and the price. */
class PreviousPurchaseAdapter : RecyclerView.Adapter<PreviousPurchaseAdapter.ViewHolder>() {

    /**
     * Finds both text views once, when the row is created, so that binding only has to set text.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.purchase_name)
        val details: TextView = view.findViewById(R.id.purchase_details)
    }

    private var items: List<Ticket> = emptyList()

    fun setData(items: List<Ticket>) {
        this.items = items
        // Redraws every visible row, because the new list is not compared with the old one.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.previous_purchase_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.productName
        // Uses the device's default date-and-time format, so the date follows the user's locale.
        holder.details.text = holder.itemView.context.getString(
            R.string.previous_purchase_details, DateFormat.getDateTimeInstance().format(item.validFrom), item.price
        )
    }

    override fun getItemCount() = items.size
}
