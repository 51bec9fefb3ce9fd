/*
 * Draws a view as a white, anti-aliased filled path that a subclass builds for each new size. A
 * separate convex path from the subclass gives the outline that casts the elevation shadow.
 * onSizeChanged clears the one shared path and lets buildCardShape fill it again. It then asks for
 * the outline again, so onDraw and getCardShape see the shape for the latest size. Before the
 * first layout the path is empty and nothing is drawn.
 */
package se.melvenor.togo.view.card

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import se.melvenor.togo.R

/**
 * A card drawn as a path: subclasses build the shape for each new size in buildCardShape and give
 * a convex outline (convexShape) for the elevation shadow.
 */
abstract class PathBackgroundView : View {
    private val shape = Path()
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    var cornerRadius = resources.getDimension(R.dimen.all_card_cornerradius)

    abstract val convexShape: Path

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // A plain View skips onDraw unless this flag is cleared, so without it the fill would
        // never appear.
        setWillNotDraw(false)
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setConvexPath(convexShape)
            }
        }
    }

    abstract fun buildCardShape(width: Float, height: Float, cardShape: Path)

    fun getCardShape(): Path = shape

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        shape.reset()
        buildCardShape(w.toFloat(), h.toFloat(), shape)
        // The outline provider reads convexShape only when asked, so this call is what makes the
        // shadow follow the new size.
        invalidateOutline()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(shape, fillPaint)
    }
}
