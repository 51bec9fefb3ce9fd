/*
 * Draws a radio button as a rounded card. The card path is rebuilt on each size change and filled
 * with the background tint for the current state. It gets a dashed outline when checked and
 * enabled, and a title with an optional subtext is painted on it before the superclass draws the
 * button. Setting title, subText or contentDescriptionExtra refreshes the accessibility
 * description. setLoading and setEnabled change the alpha of the first compound drawable and move
 * it to the end position. The card path also serves as the view outline.
 */
package se.melvenor.togo.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat

import se.melvenor.togo.R

class RadioButtonPlus : AppCompatRadioButton {

    /**
     * The property initializers and init block run before this body, so every field is ready when
     * readAttributes assigns title.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(attrs)
    }

    //region View definition

    var contentDescriptionExtra: String? = null
        set(value) {
            // The extra is appended after the title in the content description.
            field = value
            updateContentDescription()
        }

    var title: String? = null
        set(value) {
            // The title is painted in onDraw rather than shown as TextView text, so changing it
            // must trigger a redraw.
            field = value
            refreshText()
        }

    var subText: String? = null
        set(value) {
            field = value
            refreshText()
        }

    //region Drawing

    private var cardPath: Path = Path()
    /**
     * This is the same Path object as cardPath, so the outline follows each rebuild. Reassigning
     * cardPath would leave the outline on the old path.
     */
    private val outlinePath = cardPath

    private val density = getResources().getDisplayMetrics().density * 1.0f
    val fillPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
    }

    /**
     * Example: at density 2 this gives 6px dashes, 8px gaps and a 0.2px stroke.
     */
    val outlinePaint: Paint by lazy {
            Paint().apply {
            style = Paint.Style.STROKE
            color = Color.BLACK
            strokeWidth = 0.1f * density
            pathEffect = DashPathEffect(floatArrayOf(3 * density, 4 * density), 0f)
        }
    }

    /**
     * One dp in pixels, used to inset the card on every side.
     */
    private val strokeInset = getContext().getResources().getDisplayMetrics().density
    private val halfMargin = getContext().getResources().getDimension(R.dimen.all_card_halfstandardmargin)
    private val cornerRadius = getContext().getResources().getDimension(R.dimen.all_card_cornerradius)
    private val titlePaint = Paint().apply {
        isFakeBoldText = true
        isAntiAlias = true
        textSize = getContext().getResources().getDimension(R.dimen.textsize_normal)
    }
    private val subTextPaint = Paint().apply {
        isFakeBoldText = true
        isAntiAlias = true
        textSize = getContext().getResources().getDimension(R.dimen.textsize_small)
        color = getContext().getResources().getColor(R.color.color_text_gray)
    }



    // Centers the title vertically; a subtext is placed below it with both lines spread around the center
    private fun drawTwoLineText(canvas: Canvas, title: String, subText: String?, startX: Float, titlePaint: Paint, subTextPaint: Paint) {
        // Positions come from the class's own paints, not the parameters. Example: if the canvas
        // height is 100 and the title ascent is -20, the baseline is 60. With a subtext ascent of
        // -16, lineOffset is 12, so the title sits at 48 and the subtext at 72.
        val titleAscent = -this.titlePaint.fontMetrics.ascent
        val centerY = (canvas.height + titleAscent) / 2

        if (subText == null) {
            canvas.drawText(title, startX, centerY, titlePaint)
        } else {
            val lineOffset = -this.subTextPaint.fontMetrics.ascent * 1.5f / 2
            canvas.drawText(title, startX, centerY - lineOffset, titlePaint)
            canvas.drawText(subText, startX, centerY + lineOffset, subTextPaint)
        }
    }

    fun updateContentDescription() {
        // The separator is always present, even when the extra is null.
        contentDescription = title + ", " + (contentDescriptionExtra ?: "")
    }

    /**
     * addRoundRect appends to the path rather than replacing it, so callers reset the path first.
     * Example: with width 200 at density 2, the rectangle spans x 2 to 198.
     */
    fun buildCardPath(width: Float, height: Float, cardPath: Path) {
        cardPath.addRoundRect(
            strokeInset,
            strokeInset,
            width - strokeInset,
            height - strokeInset,
            cornerRadius,
            cornerRadius,
            Path.Direction.CW)
    }


    /**
     * setWillNotDraw(false) makes onDraw run. setConvexPath needs a convex path, which the rounded
     * rectangle is.
     */
    init {
        setWillNotDraw(false)
        cardPath.setFillType(Path.FillType.EVEN_ODD)
        setOutlineProvider(object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setConvexPath(outlinePath)
            }
        })
    }

    private fun readAttributes(attrs: AttributeSet?) {

        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.RadioButtonExtra
        )
        subText = a.getString(R.styleable.RadioButtonExtra_subText)
        // A missing title attribute becomes an empty string. A missing subText stays null, which
        // gives single-line text.
        title = a.getString(R.styleable.RadioButtonExtra_titleText) ?: ""
        updateContentDescription()
        a.recycle()
    }

    fun refreshText(): Unit {
        updateContentDescription()
        invalidate()
    }


    //endregion

    //region Loading


    private var loading = false

    /**
     * While loading, the title is drawn empty and the drawable is fully transparent.
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
        updateCompoundDrawableAlpha()
        refreshText()
    }



    fun updateCompoundDrawableAlpha() {
        val drawables = getCompoundDrawables()
        // Loading takes precedence over disabled: loading gives 0, disabled gives 90, and
        // otherwise it is 255.
        val alpha = if (loading) 0 else if (!isEnabled) 90 else 255
        // Takes the first non-null drawable from start, top, end or bottom and sets it back in the
        // end position only, clearing the others.
        val drawable = drawables.firstOrNull { it != null }
        drawable?.alpha = alpha
        setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }


    //endregion

    //region Overrides

    override fun onDraw(canvas: Canvas) {
        getBackgroundTintList()?.let {
            // Without a tint list, fillPaint keeps whatever color it already had.
            fillPaint.color = it.getColorForState(drawableState, it.defaultColor)
        }
        canvas.drawPath(cardPath, fillPaint)

        if (isChecked && isEnabled) {
            canvas.drawPath(cardPath, outlinePaint)
        }

        // The canvas is not saved or restored, so this shift also applies to super.onDraw.
        canvas.translate(halfMargin, 0.0f)

        titlePaint.color = ContextCompat.getColor(context, if (isEnabled) R.color.color_text_black else R.color.color_text_gray)

        // The text starts 36dp right of the shifted origin.
        drawTwoLineText(canvas, if (loading) "" else title ?: "", subText,  getResources().getDisplayMetrics().density * 36.0f, titlePaint, subTextPaint)
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight())
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The path is reset before rebuilding because buildCardPath appends to it.
        cardPath.reset()
        buildCardPath(w.toFloat(), h.toFloat(), cardPath)
        invalidate()
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun setEnabled(enabled: Boolean) {
        // Besides the drawable alpha, onDraw also uses isEnabled to pick the title color and to
        // decide on the outline.
        super.setEnabled(enabled)
        updateCompoundDrawableAlpha()
    }

    //endregion
}
