package se.melvenor.togo.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Calls the listener with the new text after each change. */
fun EditText.onTextChanged(listener: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = listener(s.toString())
    })
}
