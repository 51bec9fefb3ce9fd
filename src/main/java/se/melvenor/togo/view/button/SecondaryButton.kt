/*
 * A bordered-card button that inflates its own layout into itself and reads only a label from XML
 * at construction. Enable changes and click listeners are copied to the inflated views so they
 * behave like the outer card.
 */
package se.melvenor.togo.view.button

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import se.melvenor.togo.databinding.SecondaryButtonBinding
import se.melvenor.togo.R
import se.melvenor.togo.view.card.BorderedCardView

class SecondaryButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BorderedCardView(context, attrs, defStyleAttr) {

    /**
     * Declared before init so the layout is attached when the label is set.
     */
    private val binding = SecondaryButtonBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    init {
        val buttonAttrs =
            context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.SecondaryButton,
                defStyleAttr,
                0
            )

        try {
            // No text size attribute is read here, so the label keeps whatever size its layout
            // gives it; a missing label becomes empty.
            binding.buttonLabel.text = buttonAttrs.getString(R.styleable.SecondaryButton_label).orEmpty()
        } finally {
            buttonAttrs.recycle()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Mirrors the state onto the inner views so their disabled styling shows.
        binding.root.isEnabled = enabled
        binding.buttonLabel.isEnabled = enabled
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        super.setOnClickListener(listener)
        // The inner root becomes clickable too, sending its taps to the same listener.
        binding.root.setOnClickListener(listener)
    }

    fun setText(text: String) {
        binding.buttonLabel.text = text
    }

    fun setText(@StringRes textId: Int) {
        binding.buttonLabel.text = context.getString(textId)
    }
}
