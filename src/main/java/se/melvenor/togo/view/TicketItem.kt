/*
 * Builds a vertical row of two text views, title above description, padded evenly from a dimension
 * resource; bind fills both texts and puts the icon beside the title.
 */
package se.melvenor.togo.view

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import se.melvenor.togo.R

/** One ticket in a list: its icon, title and a line of description. */
class TicketItem(context: Context) : LinearLayout(context) {

    private val title = TextView(context).apply { setTextColor(ContextCompat.getColor(context, R.color.color_text_black)) }
    private val description = TextView(context).apply { setTextColor(ContextCompat.getColor(context, R.color.color_text_black)) }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.all_card_halfstandardmargin)
        setPadding(padding, padding, padding, padding)
        addView(title)
        addView(description)
    }

    fun bind(title: CharSequence, description: CharSequence, @DrawableRes icon: Int) {
        this.title.text = title
        // The icon goes only in the left slot, and the zeros leave the other three slots empty.
        // The drawable keeps its intrinsic size, so the icon resource sets how big it is.
        this.title.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        this.description.text = description
    }
}
