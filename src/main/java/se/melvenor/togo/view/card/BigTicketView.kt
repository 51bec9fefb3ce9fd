/*
 * Draws a ticket-shaped card with a cut top-right corner and a V-shaped notch on each side at two
 * thirds of its height. buildCardShape fills the card outline and a notch-free convexShape, and
 * stores insetHeight. It then rebuilds the notch gradients. onDraw reads these values, so it
 * relies on buildCardShape having run first.
 */
package se.melvenor.togo.view.card

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet

class BigTicketView : PathBackgroundView {

    /**
     * Computed once on first use, so later changes to cornerRadius do not change it. With
     * cornerRadius 10 it is 15.
     */
    val insetDepth by lazy { cornerRadius * 1.5f }

    override val convexShape = Path()
    var insetHeight = 0f

    private val lightColor = Color.parseColor("#D4D4D4")
    private val darkColor = Color.parseColor("#BBBBBB")

    val leftInsetPaint = Paint(Paint.DITHER_FLAG)
    val rightInsetPaint = Paint(Paint.DITHER_FLAG)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    /**
     * Each gradient runs from the outer edge inward across insetDepth. A new view width needs new
     * shaders, so this is called at the end of buildCardShape.
     */
    private fun updateShaders(width: Float) {
        leftInsetPaint.shader = LinearGradient(
                0f, 0f, insetDepth, 0f, lightColor, darkColor, Shader.TileMode.CLAMP)
        rightInsetPaint.shader = LinearGradient(
            width, 0f, width - insetDepth, 0f, lightColor, darkColor, Shader.TileMode.CLAMP)
    }

    override fun onDraw(canvas: Canvas) {
        // Both gradient strips are painted before super.onDraw, so the card drawn over them leaves
        // them visible only inside the notches.
        canvas.drawRect(0f, insetHeight - insetDepth, insetDepth, insetHeight + insetDepth, leftInsetPaint)
        canvas.drawRect(width - insetDepth, insetHeight - insetDepth, width.toFloat(), insetHeight + insetDepth, rightInsetPaint)

        super.onDraw(canvas)
    }

    override fun buildCardShape(width: Float, height: Float, cardShape: Path) {
        // With width 500 the diagonal cut runs from (400,0) to (500,100).
        val weirdCornerHeight = width / 5
        // With height 300 each notch tip sits at y 200 and spans y 185 to 215 when insetDepth is
        // 15.
        insetHeight = (2 * height) / 3
        val cornerRect = RectF(0f, 0f, 2f * cornerRadius, 2f * cornerRadius)

        // Top
        cardShape.setLastPoint(0f, cornerRadius)
        cardShape.arcTo(cornerRect, 180f, 90f)
        cardShape.lineTo(width - weirdCornerHeight, 0f)
        cardShape.lineTo(width, weirdCornerHeight)

        // Right side
        cardShape.lineTo(width, insetHeight - insetDepth)
        cardShape.lineTo(width - insetDepth, insetHeight)
        cardShape.lineTo(width, insetHeight + insetDepth)

        // Bottom
        cornerRect.offsetTo(width - 2 * cornerRadius, height - 2 * cornerRadius)
        cardShape.arcTo(cornerRect, 0f, 90f)
        cornerRect.offsetTo(0f, height - 2 * cornerRadius)
        cardShape.arcTo(cornerRect, 90f, 90f)

        // Left side
        cardShape.lineTo(0f, insetHeight + insetDepth)
        cardShape.lineTo(0f + insetDepth, insetHeight)
        cardShape.lineTo(0f, insetHeight - insetDepth)
        cardShape.close()

        cornerRect.offsetTo(0f, 0f)
        // This outline repeats the card without the notches, so it stays convex.
        with(convexShape) {
            reset()
            setLastPoint(0f, cornerRadius)
            arcTo(cornerRect, 180f, 90f)
            lineTo(width - weirdCornerHeight, 0f)
            lineTo(width, weirdCornerHeight)

            cornerRect.offsetTo(width - 2 * cornerRadius, height - 2 * cornerRadius)
            arcTo(cornerRect, 0f, 90f)
            cornerRect.offsetTo(0f, height - 2 * cornerRadius)
            arcTo(cornerRect, 90f, 90f)

            close()
        }

        updateShaders(width)
    }
}
