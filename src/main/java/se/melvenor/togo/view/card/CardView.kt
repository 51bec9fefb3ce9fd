package se.melvenor.togo.view.card

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.card.MaterialCardView
import se.melvenor.togo.R

/** The app's card: a Material card. */
open class CardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialCardViewStyle
) : MaterialCardView(context, attrs, defStyleAttr)
