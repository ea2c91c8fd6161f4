package com.brarato.dialog.bottom_dialog.picker

import android.content.Context

/** A picker with three columns; a user choice in a column goes to PickerCallback. */
class TreblePicker(
        context: Context,
        left: List<String>,
        center: List<String>,
        right: List<String>,
        sureCallback: ClickSureCallback,
        callback: PickerCallback
) : PickerDialog(context, sureCallback) {

    interface PickerCallback {
        fun onLeftSelected(position: Int)

        fun onCenterSelected(position: Int)

        fun onRightSelected(position: Int)
    }

    private val leftColumn = addColumn(left) { callback.onLeftSelected(it) }
    private val centerColumn = addColumn(center) { callback.onCenterSelected(it) }
    private val rightColumn = addColumn(right) { callback.onRightSelected(it) }

    fun setCenterData(data: List<String>) = centerColumn.setData(data)

    fun setRightData(data: List<String>) = rightColumn.setData(data)

    var selectedLeftPosition: Int
        get() = leftColumn.position
        set(value) {
            leftColumn.position = value
        }

    var selectedCenterPosition: Int
        get() = centerColumn.position
        set(value) {
            centerColumn.position = value
        }

    var selectedRightPosition: Int
        get() = rightColumn.position
        set(value) {
            rightColumn.position = value
        }
}
