package se.melvenor.togo.view.card

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import se.melvenor.togo.R

/** A card with a thin outline instead of a fill, for secondary actions. */
open class BorderedCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialCardViewStyle
) : CardView(context, attrs, defStyleAttr) {
    init {
        strokeWidth = util.Dimensions.dpToPx(1, context)
        strokeColor = ContextCompat.getColor(context, R.color.blue_600)
    }
}
