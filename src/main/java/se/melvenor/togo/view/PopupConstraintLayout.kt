package se.melvenor.togo.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import se.melvenor.togo.R

/**
 * A ConstraintLayout that can show a small text bubble next to one of its descendants. One bubble
 * at a time; a tap on it closes it.
 */
open class PopupConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    enum class PopupDirection { UP, DOWN }

    enum class Side { LEFT, RIGHT }

    private var popup: TextView? = null

    /** Above (UP) or below (DOWN) [anchor], aligned to its start. */
    fun show(anchor: View, @StringRes text: Int, direction: PopupDirection) =
        showBubble(anchor, context.getString(text)) { bubble, bounds ->
            bubble.translationX = bounds.left.toFloat()
            bubble.translationY = (if (direction == PopupDirection.UP) bounds.top - bubble.measuredHeight else bounds.bottom).toFloat()
        }

    /** To the LEFT or RIGHT of [anchor], centred on it vertically. */
    fun showPopup(anchor: View, text: CharSequence?, side: Side) =
        showBubble(anchor, text) { bubble, bounds ->
            bubble.translationX = (if (side == Side.LEFT) bounds.left - bubble.measuredWidth else bounds.right).toFloat()
            bubble.translationY = (bounds.centerY() - bubble.measuredHeight / 2).toFloat()
        }

    private fun showBubble(anchor: View, text: CharSequence?, place: (TextView, Rect) -> Unit) {
        popup?.let { removeView(it) }
        val bounds = Rect(0, 0, anchor.width, anchor.height)
        offsetDescendantRectToMyCoords(anchor, bounds)
        val padding = resources.getDimensionPixelSize(R.dimen.all_card_halfstandardmargin)
        val bubble = TextView(context).apply {
            this.text = text
            setPadding(padding, padding, padding, padding)
            setTextColor(ContextCompat.getColor(context, R.color.color_text_white))
            setBackgroundResource(R.drawable.header_blue)
            setOnClickListener { removeView(it); popup = null }
        }
        bubble.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        place(bubble, bounds)
        addView(bubble, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            startToStart = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
        })
        popup = bubble
    }
}
