/*
 * Draws a row of equal-width segments, one per text, with a rounded indicator behind the selected
 * one, and lets the user change the selection by tapping, dragging the indicator, pressing keys or
 * using the accessibility click action. Labels and colors come from layout attributes in
 * readAttributes or from setButtons, and segmentX turns a segment index into an x position based
 * on the current width. Every path that selects a segment assigns selectedIndex, whose setter
 * refreshes the content description, notifies selectionChangedListener and redraws, and then
 * animateIndicator slides indicatorRect to the new segment. The indicator's size comes from
 * updateIndicatorBounds, which runs on every size change.
 */
package se.melvenor.togo.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import se.melvenor.togo.R
import widget.SegmentButton

import kotlin.math.max
import kotlin.math.min

class SegmentedButton : View {

    /**
     * Spoken before the selected text in the content description.
     */
    var title: String = ""

    /**
     * One entry per segment; its size sets the segment width in segmentX, so it must not be empty
     * when the view is measured or touched.
     */
    var texts: List<String> = ArrayList()
    /**
     * May hold nulls even though it is typed as non-null Strings; in onDraw, a missing or null
     * entry draws the segment's text alone.
     */
    var subTexts: List<String> = emptyList()
        set(value) {
            field = value
            invalidate()
        }

    var selectionChangedListener: ((Int) -> Unit)? = null

    /**
     * Every assignment, including one to the same value or one made during state restore, notifies
     * the listener; the indicator itself is moved separately, by updateIndicatorBounds or
     * animateIndicator.
     */
    var selectedIndex: Int = 0
        set(value) {
            field = value
            updateContentDescription()
            selectionChangedListener?.invoke(value)
            invalidate()
        }
    val selectedText: String
        get() = if (texts.size > selectedIndex) texts[selectedIndex] else ""
    /**
     * True only between an ACTION_DOWN that lands inside the indicator's horizontal span and the
     * next ACTION_UP or ACTION_CANCEL.
     */
    private var dragging: Boolean = false
    private var downX = 0.0f
    /**
     * Where the indicator is drawn; drags and animations move only its left edge with offsetTo, so
     * the width set by updateIndicatorBounds is kept.
     */
    private val indicatorRect = RectF(0.0f, 0.0f, 0.0f, 0.0f)
    private val cornerRadius: Float = context.resources.getDimension(R.dimen.all_card_cornerradius)

    //Paint used to draw the indicator "under" the selected text
    private val indicatorPaint = Paint()

    //Paint used to draw the text where it is NOT covered by the indicator
    private val textPaint = Paint().apply {
        isAntiAlias = true
        this.textSize = context.resources.getDimension(R.dimen.textsize_normal)
    }

    //Paint used to draw the text over the indicator where the text IS selected
    private val selectedTextPaint = Paint().apply {
        isFakeBoldText = true
        isAntiAlias = true
        this.textSize = context.resources.getDimension(R.dimen.textsize_normal)
    }

    private val subTextPaint = Paint(textPaint).apply {
        this.textSize = context.resources.getDimension(R.dimen.textsize_tiny)
    }

    private val selectedSubTextPaint = Paint(selectedTextPaint).apply {
        this.textSize = context.resources.getDimension(R.dimen.textsize_tiny)
    }

    /**
     * Initializes a segmented button with default styles.
     *
     * @param context the current context.
     * @param attrs   if not null, read layout params from this attributeSet.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
    }

    /**
     * Initializes a segmented button.
     *
     * @param context the current context.
     * @param attrs   if not null, read layout params from this attributeSet.
     */
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        style: Int
    ) : super(context, attrs, style) {
        readAttributes(attrs)
    }

    /**
     * Drags the indicator or selects the tapped segment.
     * @param event the motion event
     * @return always true
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Both values come from the current width, so they follow any resize; indicatorWidth is
        // one slice, e.g. 93 for a 300 px view with 10 px side padding and 3 texts.
        val selectedOrigin = segmentX(selectedIndex)
        val indicatorWidth = segmentX(1) - segmentX(0)
        val dragDistance = event.x - downX
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                if (indicatorRect.left <= event.x && event.x <= indicatorRect.right) {
                    dragging = true
                }
            }
            // The indicator follows the finger from the selected segment's origin and is held
            // between the first and last segment origins.
            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    indicatorRect.offsetTo(
                        clamp(
                            dragDistance.toInt() + selectedOrigin,
                            segmentX(0),
                            segmentX(texts.size - 1)
                        ).toFloat(), paddingTop.toFloat())
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {

                if (dragging) {
                    // Rounds the dropped position to the nearest slice: with selectedOrigin 10, a
                    // drag of 60 and a width of 93, (70 + 46) / 93 gives index 1.
                    val targetIndex = clamp(
                        ((selectedOrigin + dragDistance).toInt() + indicatorWidth / 2) / indicatorWidth,
                        0,
                        texts.size - 1
                    )
                    selectedIndex = targetIndex

                    // Starts the slide back from where the finger left the indicator, clamped to
                    // the range of segment origins, so the indicator does not jump before it
                    // settles.
                    var originToAnimate = max(
                        dragDistance.toInt() + selectedOrigin,
                        segmentX(0)
                    )
                    originToAnimate = min(originToAnimate, segmentX(texts.size - 1))
                    animateIndicator(targetIndex, originToAnimate)
                    animateIndicator(targetIndex, clamp(
                        (dragDistance.toInt() + selectedOrigin),
                        segmentX(0),
                        segmentX(texts.size - 1)
                    ))
                } else {
                    // A tap on the indicator itself changes nothing; a release inside the view
                    // height elsewhere selects the slice under the finger, e.g. x = 200 with slice
                    // width 93 gives index 2.
                    if (indicatorRect.left <= event.x && event.x <= indicatorRect.right) {
                        //Trying to press selected option
                    } else if (event.y in 0.0f..height.toFloat()) {
                        val targetIndex = clamp(event.x.toInt() / indicatorWidth, 0, texts.size - 1)
                        val origin = selectedIndex
                        selectedIndex = targetIndex
                        // Animates from the old segment's origin, which is read before
                        // selectedIndex is reassigned.
                        animateIndicator(targetIndex, segmentX(origin))
                    }
                }
                dragging = false
            }
        }
        this@SegmentedButton.invalidate()
        // Consumes every event so that the view keeps receiving the move and up events of a
        // gesture.
        return true
    }

    /**
     * Read attributes and apply to the layout.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        // The third text is dropped when unset, so texts holds two or three entries, while
        // subTexts always holds three, each possibly null.
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.SegmentedButton)
        // The third text is optional
        texts =
            listOfNotNull(
                typedArray.getString(
                    R.styleable.SegmentedButton_first_text
                ) ?: "",
                typedArray.getString(
                    R.styleable.SegmentedButton_second_text
                ) ?: "",
                typedArray.getString(
                    R.styleable.SegmentedButton_third_text
                )
            ).toMutableList()
        subTexts =
            listOf(
                typedArray.getString(
                    R.styleable.SegmentedButton_first_subText
                ),
                typedArray.getString(
                    R.styleable.SegmentedButton_second_subText
                ),
                typedArray.getString(
                    R.styleable.SegmentedButton_third_subText
                )
            )
        title = typedArray.getString(R.styleable.SegmentedButton_title) ?: ""
        indicatorPaint.color = typedArray.getColor(R.styleable.SegmentedButton_indicatorColor,
            ContextCompat.getColor(context, R.color.blue_600))
        selectedTextPaint.color = typedArray.getColor(R.styleable.SegmentedButton_selectedTextColor,
            ContextCompat.getColor(context, R.color.color_text_white))
        textPaint.color = typedArray.getColor(R.styleable.SegmentedButton_textColor,
            ContextCompat.getColor(context, R.color.color_text_black))
        subTextPaint.color = textPaint.color
        selectedSubTextPaint.color = typedArray.getColor(R.styleable.SegmentedButton_selectedTextColor,
            ContextCompat.getColor(context, R.color.color_text_white))
        typedArray.recycle()

        // Runs after title and texts are read, so the first content description already includes
        // them.
        setupAccessibility()
        updateContentDescription()
    }

    private fun updateContentDescription() {
        if (selectedText != null) {
            contentDescription = "$title, $selectedText"
        }
    }

    /** Takes the segments' texts and sub-texts; a change of selection goes to the chosen segment's listener. */
    fun setButtons(buttons: List<SegmentButton>) {
        texts = buttons.map { it.text }
        // As in readAttributes: a null sub-text draws the text alone.
        @Suppress("UNCHECKED_CAST")
        subTexts = buttons.map { it.subText } as List<String>
        selectionChangedListener = { index -> buttons[index].listener(index) }
    }

    /**
     * Jumps straight to the segment without animating, and still notifies the listener through the
     * selectedIndex setter.
     */
    fun selectSegment(index: Int) {
        selectedIndex = index
        updateIndicatorBounds()
    }

    /**
     * Does nothing when the index is unchanged, so neither the listener nor an animation fires.
     */
    fun setSelectedIndexAnimated(selectedIndex: Int) {
        val origin = this.selectedIndex
        if (origin != selectedIndex) {
            this.selectedIndex = selectedIndex
            animateIndicator(selectedIndex, segmentX(origin))
        }
    }

    /**
     * Spans exactly one slice from the selected segment's origin and fills the height inside the
     * vertical padding.
     */
    fun updateIndicatorBounds() {
        indicatorRect.left = segmentX(selectedIndex).toFloat()
        indicatorRect.top = paddingTop.toFloat()
        indicatorRect.bottom = (height - paddingBottom).toFloat()
        indicatorRect.right = segmentX(selectedIndex + 1).toFloat()
    }

    /**
     * @param element the index of the segment.
     * @return the smallest x value of the segment.
     */
    private fun segmentX(element: Int): Int {
        // 2 * padding
        val availableWidth = width - paddingLeft - paddingRight

        val sliceWidth = availableWidth / texts.size

        // Integer slices: width 300, padding 10 and 10, and 3 texts give a slice of 93, so segment
        // 1 starts at 103; index texts.size gives the right end of the last slice.
        return paddingLeft + sliceWidth * element
    }

    /**
     * Returns value bounded to min..max, e.g. clamp(500, 10, 196) is 196.
     */
    private fun clamp(value: Int, min: Int, max: Int): Int {
        return min(max, max(min, value))
    }

    /**
     * Segment positions depend on width, so the indicator is resized here before the first draw
     * and after every resize.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        updateIndicatorBounds()
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * Draws every label in the normal paints, then redraws them clipped to the indicator in the
     * selected paints, so a label that the moving indicator half covers is split in color at the
     * indicator's edge.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius,
            indicatorPaint)
        var index = 0
        for (text in texts) {
            drawTexts(canvas, text, subTexts.getOrNull(index), (segmentX(index) + segmentX(index + 1)) / 2, textPaint, subTextPaint)
            index++
        }
        canvas.save()
        canvas.clipRect(indicatorRect)
        index = 0
        for (text in texts) {
            drawTexts(canvas, text, subTexts.getOrNull(index),(segmentX(index) + segmentX(index + 1)) / 2, selectedTextPaint, selectedSubTextPaint)
            index++
        }
        canvas.restore()
        updateContentDescription()
    }

    private fun drawTexts(
        canvas: Canvas,
        text: String,
        subText: String?,
        clipCenter: Int,
        paint: Paint,
        subTextPaint: Paint
    ) {
        val textWidth : Float = paint.measureText(text)
        // The baseline is placed so the cap height is roughly centred vertically; with a sub-text,
        // the text moves up and the sub-text down by half of 1.5 sub-text ascents each.
        val yPadding = -selectedTextPaint.fontMetrics.ascent
        val lineHeight = -selectedSubTextPaint.fontMetrics.ascent * 1.5f
        val yAnchor = (canvas.height + yPadding) / 2

        if (subText == null ) {
            canvas.drawText(
                text,
                clipCenter - textWidth / 2,
                yAnchor,
                paint
            )
        } else {
            val subTextWidth = subTextPaint.measureText(subText)
            canvas.drawText(
                text,
                clipCenter - textWidth / 2,
                yAnchor - lineHeight / 2,
                paint
            )
            canvas.drawText(
                subText,
                clipCenter - subTextWidth / 2,
                yAnchor + lineHeight / 2,
                subTextPaint
            )
        }
    }

    /**
     * Slides the indicator's left edge from originToAnimate to the target segment's origin with a
     * decelerating curve; a null origin animates from the target to itself.
     */
    private fun animateIndicator(selectedIndex: Int, originToAnimate: Int?) {
        val target = segmentX(selectedIndex).toFloat()
        val animator = ValueAnimator.ofFloat(originToAnimate?.toFloat() ?: target, target)
        animator.interpolator = DecelerateInterpolator(2f)
        animator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            indicatorRect.offsetTo(animatedValue, paddingTop.toFloat())
            this@SegmentedButton.invalidate()
        }
        animator.start()
    }

    /**
     * Wraps around: with 3 texts, index 2 goes back to 0.
     */
    private fun selectNext() {
        setSelectedIndexAnimated((selectedIndex + 1) % texts.size)
    }

    /**
     * Space and Enter cycle to the next segment on release; other keys fall through to View.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_SPACE ||
            keyCode == KeyEvent.KEYCODE_ENTER
        ) {
            selectNext()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * A state that is not a Bundle is ignored; a restored index fires the listener through the
     * setter, and the indicator is placed when onSizeChanged next runs.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            val superState = state.getParcelable<Parcelable>("superState")
            selectedIndex = state.getInt("selectedIndex", 0)
            super.onRestoreInstanceState(superState)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val state = Bundle()
        state.putInt("selectedIndex", selectedIndex)
        state.putParcelable("superState", super.onSaveInstanceState())
        return state
    }

    /**
     * The accessibility click cycles segments like Space does, and the node reports itself as
     * checkable, checked whenever any segment other than the first is selected.
     */
    private fun setupAccessibility() {
        isFocusable = true
        isClickable = true

        ViewCompat.replaceAccessibilityAction(this,
            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, null) { view, args ->
                selectNext()
                true
            }

        ViewCompat.setAccessibilityDelegate(this,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View,
                                                               info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.text = context.getString(R.string.all_switch)
                    info.isCheckable = true
                    info.isChecked = selectedIndex != 0
                }
            })
    }

    companion object
}
