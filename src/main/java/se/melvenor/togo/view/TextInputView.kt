package se.melvenor.togo.view

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import se.melvenor.togo.R

/**
 * A labelled text field with an error line, a details (hint) line that its "?" button toggles and, for passwords,
 * a button that shows or hides the text. Typing hides the error. Attributes: android:hint, details, isPassword.
 */
class TextInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val editText = EditText(context)
    private val detailsText = TextView(context)
    private val errorText = TextView(context)
    private var passwordShown = false

    init {
        orientation = VERTICAL
        val styled = context.obtainStyledAttributes(attrs, R.styleable.TextInputView, defStyleAttr, 0)
        val password = styled.getBoolean(R.styleable.TextInputView_isPassword, false)
        editText.hint = styled.getString(R.styleable.TextInputView_android_hint)
        detailsText.text = styled.getString(R.styleable.TextInputView_details)
        styled.recycle()
        editText.inputType = InputType.TYPE_CLASS_TEXT or
            if (password) InputType.TYPE_TEXT_VARIATION_PASSWORD else InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        val row = LinearLayout(context)
        row.addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.addView(button(R.string.input_details) { detailsText.visibility = (detailsText.visibility != VISIBLE).toVisibility() })
        if (password) row.addView(button(R.string.input_show_password) {
            passwordShown = !passwordShown
            editText.inputType = InputType.TYPE_CLASS_TEXT or
                if (passwordShown) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD
        })
        addView(row)
        detailsText.visibility = GONE
        addView(detailsText)
        errorText.setTextColor(context.getColor(R.color.emergency_red))
        errorText.visibility = GONE
        addView(errorText)
        onTextChangedToString { errorText.visibility = GONE }
    }

    private var onToggleDetails: () -> Unit = {}
    private var onTogglePassword: (Boolean) -> Unit = {}

    private fun button(@StringRes description: Int, toggle: () -> Unit) = ImageButton(context).apply {
        setImageResource(R.drawable.ic_placeholder)
        contentDescription = context.getString(description)
        setOnClickListener {
            toggle()
            if (description == R.string.input_details) onToggleDetails() else onTogglePassword(passwordShown)
        }
    }

    fun onTextChangedToString(listener: (String) -> Unit) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = listener(s.toString())
        })
    }

    fun setOnToggleDetailsClickListener(listener: () -> Unit) {
        onToggleDetails = listener
    }

    fun setOnTogglePasswordVisibilityClickListener(listener: (Boolean) -> Unit) {
        onTogglePassword = listener
    }

    /** Shows the message, or hides the error line for null. */
    fun setErrorMessage(@StringRes message: Int?) {
        errorText.text = message?.let(context::getString)
        errorText.visibility = (message != null).toVisibility()
    }

    fun setText(text: String) {
        editText.setText(text)
    }

    /** Focus is the text field's. */
    override fun setOnFocusChangeListener(listener: OnFocusChangeListener?) {
        editText.onFocusChangeListener = listener?.let { OnFocusChangeListener { _, hasFocus -> it.onFocusChange(this, hasFocus) } }
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean =
        editText.requestFocus(direction, previouslyFocusedRect)
}
