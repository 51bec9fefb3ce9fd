/*
 * A card-based button that inflates its own layout into itself. At construction, XML attributes
 * set the label text and its pixel size. Later enable changes and click listeners are copied onto
 * the inflated views so they follow the outer card.
 */
package se.melvenor.togo.view.button

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import se.melvenor.togo.databinding.PrimaryButtonBinding
import se.melvenor.togo.R
import se.melvenor.togo.view.card.CardView
import util.Dimensions

class PrimaryButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    /**
     * Property initializers run before init, so the child layout is attached and the binding is
     * ready when init reads attributes.
     */
    private val binding = PrimaryButtonBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    init {
        val buttonAttrs =
            context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.PrimaryButton,
                defStyleAttr,
                0
            )

        try {
            // Attribute 0 is the label text, attribute 1 its size.
            val defaultTextSize = Dimensions.dpToPx(16, context)
            // Falls back to 16dp converted to pixels when the size attribute is absent.
            val textSize = buttonAttrs.getDimensionPixelSize(R.styleable.PrimaryButton_labelTextSize, defaultTextSize)
            binding.buttonLabel.apply {
                // A missing label yields an empty string rather than null.
                text = buttonAttrs.getString(R.styleable.PrimaryButton_label).orEmpty()
                // Pixel units are used so the already-converted size is not scaled again.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }
        } finally {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
            buttonAttrs.recycle()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The inner root and label get the same state so they draw their own disabled look, not
        // just the card.
        binding.root.isEnabled = enabled
        binding.buttonLabel.isEnabled = enabled
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        super.setOnClickListener(listener)
        // Setting a listener makes the inner root clickable, so taps landing on it still reach the
        // same listener.
        binding.root.setOnClickListener(listener)
    }

    fun getButtonLabel(): TextView {
        return binding.buttonLabel
    }

    fun setText(text: String) {
        binding.buttonLabel.text = text
    }

    fun setText(@StringRes textId: Int) {
        binding.buttonLabel.text = context.getString(textId)
    }
}
