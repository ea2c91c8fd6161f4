package com.brarato.utils

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.EditText

/**
 * A code typed into a row of one-character boxes: a typed character moves on to the next box, delete
 * in an empty box goes back one box. Whenever every box is filled, the code (the boxes in order) goes
 * to onComplete.
 */
class GridEditHelper(private val boxes: Array<EditText>, private val onComplete: (String) -> Unit) {

    init {
        boxes.forEachIndexed { i, box ->
            box.filters = arrayOf(InputFilter.LengthFilter(1))
            box.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable) {
                    if (s.isNotEmpty() && i < boxes.size - 1) boxes[i + 1].requestFocus()
                    val code = boxes.joinToString("") { it.text.toString() }
                    if (code.length == boxes.size) onComplete(code)
                }
            })
            box.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && box.text.isEmpty() && i > 0) {
                    boxes[i - 1].text.clear()
                    boxes[i - 1].requestFocus()
                    true
                } else false
            }
        }
    }
}
