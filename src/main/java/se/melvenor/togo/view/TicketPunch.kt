/*
 * Displays a single punch from the binding's layout, inflated into this ConstraintLayout, and
 * restyles it as confirmed, unused or next. Every constructor inflates the binding first, so the
 * state methods can be called as soon as the view exists.
 */
package se.melvenor.togo.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import se.melvenor.togo.R

import se.melvenor.togo.databinding.TicketPunchBinding

class TicketPunch : ConstraintLayout {

    private lateinit var binding: TicketPunchBinding

    constructor(context: Context) : super(context) {
        initBinding()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initBinding()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        initBinding()
    }

    private fun initBinding() {
        binding = TicketPunchBinding.inflate(LayoutInflater.from(context), this)
    }


    /**
     * Shows the stamp in place of a number and greys the label; only this method changes the label
     * color, so a later setUnused or setNext leaves the label grey.
     */
    fun setConfirmed() {
        binding.punchText.setBackgroundResource(R.drawable.ic_confirm_stamp)
        binding.punchText.text = ""
        binding.punchLabel.setTextColor(
            ResourcesCompat.getColor(resources, R.color.grey_85, null)
        )
    }

    /**
     * Shows the punch number in white on the unused background; setNext differs only in its
     * background and green text.
     */
    fun setUnused(number: Int) {
        binding.punchText.setBackgroundResource(R.drawable.flex_punch_unused_background)
        binding.punchText.setTextColor(
            ResourcesCompat.getColor(resources, R.color.white, null)
        )
        binding.punchText.text = number.toString()
    }

    fun setNext(number: Int) {
        binding.punchText.setBackgroundResource(R.drawable.flex_punch_next_background)
        binding.punchText.setTextColor(
            ResourcesCompat.getColor(resources, R.color.color_text_green, null)
        )
        binding.punchText.text = number.toString()
    }
}
