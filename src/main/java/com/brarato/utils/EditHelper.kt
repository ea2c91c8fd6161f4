/*
 * Formats typed phone numbers and resizes the text depending on whether a field is empty. Each
 * helper attaches a TextWatcher to the given EditText, so its rule is applied again after every
 * edit.
 */
package com.brarato.utils

import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.widget.EditText

/** Input helpers for the sign-in fields. */
class EditHelper {

    /** Shows a mobile number as "138 1234 5678" while it is typed (at most 11 digits). */
    fun watchEditText(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            // replace() below fires afterTextChanged again, and this flag stops that nested call
            // from reformatting.
            private var formatting = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (formatting) return
                // Non-digits are dropped and extra digits beyond 11 are cut off, including pasted
                // text.
                val digits = s.filter { it.isDigit() }.take(11)
                val formatted = StringBuilder()
                digits.forEachIndexed { i, c ->
                    if (i == 3 || i == 7) formatted.append(' ')
                    formatted.append(c)
                }
                // Text that is already formatted is left alone, so the cursor does not jump on
                // every keystroke.
                if (formatted.toString() == s.toString()) return
                formatting = true
                s.replace(0, s.length, formatted)
                // After a reformat the cursor always goes to the end, even after an edit in the
                // middle.
                editText.setSelection(s.length)
                formatting = false
            }
        })
    }

    /** The hint shows at three quarters of the text size; typed text at the full size. */
    fun editOnSizeChange(editText: EditText) {
        // The size is taken once, in pixels, when this is called, so a later size change is not
        // followed.
        val textSize = editText.textSize
        // For example, a 16px field shows 12px while empty.
        val apply = { empty: Boolean -> editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (empty) textSize * 0.75f else textSize) }
        // This is applied at once, so a field that starts empty begins at the smaller size.
        apply(editText.text.isEmpty())
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) = apply(s.isEmpty())
        })
    }
}
