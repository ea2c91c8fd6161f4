/*
 * Builds a number pad in a non-focusable PopupWindow that edits whichever EditText was last set.
 * One instance is kept per anchor view through getInstance. The caller is expected to set the
 * EditText, the title and the move listeners, then call showKeyboard. The previous/next keys only
 * call the listeners, so moving to another row and setting the new EditText is left to them.
 */
package com.brarato.utils

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A number pad for meter readings, shown at the bottom of the screen over the list: digits, ".",
 * delete, previous / next row (the move listeners) and done. Keys edit the current EditText at its
 * cursor; the title names the meter being read.
 */
class KeyboardDeviceUtil private constructor(private val context: Context, private val anchor: View) {

    interface OnMoveUpListener {
        fun moveUp()
    }

    interface OnMoveDownListener {
        fun moveDown()
    }

    /**
     * While this is null, the digit and delete keys do nothing.
     */
    private var editText: EditText? = null
    private var moveUpListener: OnMoveUpListener? = null
    private var moveDownListener: OnMoveDownListener? = null
    private val titleView = TextView(context)
    private val popup: PopupWindow

    init {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE))
        }
        val bar = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        titleView.setPadding(dp(12), 0, 0, 0)
        // Weight 1 lets the title take the width the three bar buttons leave free.
        bar.addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(key("上一项") { moveUpListener?.moveUp() })
        bar.addView(key("下一项") { moveDownListener?.moveDown() })
        bar.addView(key("完成") { hideKeyboard() })
        root.addView(bar)
        // The 12 labels below fill this 3-column grid in 4 rows.
        val pad = GridLayout(context).apply { columnCount = 3 }
        listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "删除").forEach { label ->
            pad.addView(key(label) { if (label == "删除") delete() else insert(label) }, GridLayout.LayoutParams().apply {
                // Each key is a third of the screen width, for example 360px on a 1080px screen.
                width = context.resources.displayMetrics.widthPixels / 3
                height = dp(50)
            })
        }
        root.addView(pad)
        // Passing false keeps the popup from taking focus, so the EditText stays focused while
        // keys are tapped.
        popup = PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
    }

    /**
     * The result is truncated, for example 12dp at density 2.75 gives 33px.
     */
    private fun dp(value: Int): Int = (value * context.resources.displayMetrics.density).toInt()

    private fun key(label: String, action: () -> Unit) = Button(context).apply {
        text = label
        // Labels are shown as written instead of upper-cased.
        isAllCaps = false
        setOnClickListener { action() }
    }

    private fun insert(text: String) {
        val edit = editText ?: return
        // A selection of -1 is treated as 0, and min/max handle a selection made backwards.
        val start = edit.selectionStart.coerceAtLeast(0)
        val end = edit.selectionEnd.coerceAtLeast(0)
        // Text "12" with the cursor at 2 becomes "123" when "3" is tapped; a selected range is
        // replaced by the key.
        edit.text.replace(minOf(start, end), maxOf(start, end), text)
    }

    private fun delete() {
        val edit = editText ?: return
        val start = edit.selectionStart
        val end = edit.selectionEnd
        when {
            // A non-empty selection is removed as a whole; otherwise one character before the
            // cursor is removed, and nothing happens at position 0.
            start != end && start >= 0 -> edit.text.delete(minOf(start, end), maxOf(start, end))
            start > 0 -> edit.text.delete(start - 1, start)
        }
    }

    fun setOnMoveUpListener(listener: OnMoveUpListener) {
        moveUpListener = listener
    }

    fun setOnMoveDownListener(listener: OnMoveDownListener) {
        moveDownListener = listener
    }

    fun setEditText(editText: EditText) {
        this.editText = editText
        // The cursor starts at the end, so typed digits append.
        editText.setSelection(editText.text.length)
    }

    fun setTitleName(title: String?) {
        titleView.text = title.orEmpty()
    }

    /**
     * The popup is shown only while the anchor is attached to a window, and it is not shown twice.
     */
    fun showKeyboard() {
        if (!popup.isShowing && anchor.windowToken != null) popup.showAtLocation(anchor.rootView, Gravity.BOTTOM, 0, 0)
    }

    fun hideKeyboard() {
        popup.dismiss()
        // Clearing focus lets the caller's focus handling see that input ended.
        editText?.clearFocus()
    }

    companion object {
        /**
         * This holds at most one pad, the one for the latest anchor.
         */
        private var instance: KeyboardDeviceUtil? = null

        /** The pad over anchor's screen; the one for another screen is closed first. */
        fun getInstance(context: Context, anchor: View): KeyboardDeviceUtil {
            // The same anchor, compared by identity, gets back the existing pad.
            instance?.takeIf { it.anchor === anchor }?.let { return it }
            // A pad built for another anchor is closed before it is replaced.
            instance?.popup?.dismiss()
            return KeyboardDeviceUtil(context, anchor).also { instance = it }
        }
    }
}
