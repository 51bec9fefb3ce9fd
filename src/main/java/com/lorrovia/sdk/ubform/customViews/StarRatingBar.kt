/*
 * Wraps a five-star RatingBar in an AccessibilitySeekView so that the wrapper, not the inner bar,
 * speaks for the widget. When the user changes the rating, the change listener puts the matching
 * star description on the inner bar and sends an announcement. onPopulateAccessibilityEvent then
 * joins the general description with that star text into the wrapper's contentDescription. Colour
 * and drawable setters reach through to the inner bar's progress drawable.
 */
package com.lorrovia.sdk.ubform.customViews

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.RatingBar
import com.lorrovia.sdk.ubform.R

internal class StarRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AccessibilitySeekView<RatingBar>(context, attrs, defStyleAttr) {

    /**
     * The inner bar is unfocusable and hidden from accessibility, so the wrapper is the only node
     * that services see.
     */
    override val view: RatingBar by lazy {
        RatingBar(ContextThemeWrapper(context, R.style.star_rating_bar_theme), null, 0).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            numStars = NUMBER_OF_STARS
            // With max equal to numStars and a step of 1, the rating stays a whole number from 0
            // to 5, so toInt in the getter and listener loses nothing.
            max = NUMBER_OF_STARS
            stepSize = 1f
            isFocusable = false
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
    }

    private val starStrings by lazy { context.resources.getStringArray(R.array.star_descriptions) }
    override val descriptionString by lazy { context.getString(R.string.star_rating, NUMBER_OF_STARS) }

    init {
        id = R.id.star_rating_bar
        contentDescription = descriptionString
        addView(view)
    }

    fun setStarColor(color: Int) {
        // The cast throws ClassCastException unless the progress drawable is a LayerDrawable, and
        // getDrawable needs at least three layers. SRC_ATOP tints each layer but keeps the star
        // shapes' alpha.
        val stars: LayerDrawable = view.progressDrawable as LayerDrawable
        stars.getDrawable(0).setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        stars.getDrawable(1).setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        stars.getDrawable(2).setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    var rating: Int
        get() = view.rating.toInt()
        set(value) {
            view.rating = value.toFloat()
        }

    override fun onPopulateAccessibilityEvent(event: AccessibilityEvent) {
        // With description D and inner description S the result is "D S". With no inner
        // description, as before any change or after a rating of 0, it is D alone.
        contentDescription = view.contentDescription?.let {
            "$descriptionString $it"
        } ?: kotlin.run {
            descriptionString
        }

        super.onPopulateAccessibilityEvent(event)
    }

    fun setOnRatingBarChangeListener(onRatingChanged: (Int) -> Unit) {
        view.setOnRatingBarChangeListener { _, rating, _ ->
            val casted = rating.toInt()
            // A rating of 3 gives position 2, which is the third entry of the array. A rating of 0
            // gives -1, which clears the inner description.
            val position = casted - 1
            view.contentDescription = if (position > -1) starStrings[position] else null
            sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            onRatingChanged(casted)
        }
    }

    /**
     * This replaces the layers that setStarColor tints, so call setStarColor again afterwards to
     * tint the new drawable.
     */
    fun setProgressDrawable(drawable: LayerDrawable) {
        view.setProgressDrawableTiled(drawable)
    }

    companion object {
        private const val NUMBER_OF_STARS = 5
    }
}
