package com.brarato.dialog.bottom_dialog.picker

import android.content.Context

/** A picker with two columns; a user choice in a column goes to PickerCallback. */
class DoublePicker(
        context: Context,
        left: List<String>,
        right: List<String>,
        sureCallback: ClickSureCallback,
        callback: PickerCallback
) : PickerDialog(context, sureCallback) {

    interface PickerCallback {
        fun onLeftSelected(position: Int)

        fun onRightSelected(position: Int)
    }

    private val leftColumn = addColumn(left) { callback.onLeftSelected(it) }
    private val rightColumn = addColumn(right) { callback.onRightSelected(it) }

    fun setLeftData(data: List<String>) = leftColumn.setData(data)

    fun setRightData(data: List<String>) = rightColumn.setData(data)

    var selectedLeftPosition: Int
        get() = leftColumn.position
        set(value) {
            leftColumn.position = value
        }

    var selectedRightPosition: Int
        get() = rightColumn.position
        set(value) {
            rightColumn.position = value
        }
}
