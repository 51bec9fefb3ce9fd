/*
 * Draws a card outline with its top-right corner cut diagonally and the other three corners
 * rounded; buildCardShape traces it into a given Path, and the Path from getCardShape is stored
 * once and returned as convexShape.
 */
package se.melvenor.togo.view.card

import android.content.Context
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import se.melvenor.togo.R

class CutTicketView : PathBackgroundView {
    private val cardShape: Path
    private val cutSize = resources.getDimension(R.dimen.cut_ticket_diagonal_length)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    )

    /**
     * Runs after cutSize is set, since property initializers and init blocks run in declaration
     * order.
     */
    init {
        cardShape = getCardShape()
    }

    // Rounded rectangle whose top-right corner is cut off diagonally.
    override fun buildCardShape(width: Float, height: Float, cardShape: Path) {
        // Keeps the diagonal above the bottom-right arc, e.g. cutSize 40, height 60 and
        // cornerRadius 12 give min(40, 36) = 36.
        val adjustedCutSize = minOf(cutSize, height - cornerRadius * factor)
        // With factor 2 the box is a full circle diameter, so each 90° arc spans one cornerRadius.
        val rect = RectF(0f, 0f, cornerRadius * factor, cornerRadius * factor)
        cardShape.setLastPoint(0f, cornerRadius)
        cardShape.arcTo(rect, 180f, 90f)
        cardShape.lineTo(width - adjustedCutSize, 0f)
        cardShape.lineTo(width, adjustedCutSize)
        rect.offsetTo(width - cornerRadius * factor, height - cornerRadius * factor)
        cardShape.arcTo(rect, 0f, 90f)
        rect.offsetTo(0f, height - cornerRadius * factor)
        cardShape.arcTo(rect, 90f, 90f)
        cardShape.close()
    }

    override val convexShape: Path
        get() = cardShape

    companion object {
        private const val factor = 2f
    }
}
