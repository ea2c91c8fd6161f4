/*
 * The chained setters fill mutable fields, and each show builds a fresh AlertDialog from their
 * current values, so one instance can be shown again after they change. Each button dismisses the
 * dialog before running its callback, and both callbacks do nothing unless set.
 */
package com.brarato.base.widget.dialog

import android.app.AlertDialog
import android.content.Context

/**
 * Two-button prompt, built by chaining: title/message/button texts and the actions of the
 * buttons, then show().
 */
class TipDialog(private val context: Context) {
    private var title: String? = null
    private var message: String? = null
    private var positiveTxt = "确定"
    private var negativeTxt = "取消"
    /**
     * Empty lambdas by default, so a button with no action set only closes the dialog.
     */
    private var positive: () -> Unit = {}
    private var negative: () -> Unit = {}

    fun title(title: String) = apply { this.title = title }

    fun message(message: String) = apply { this.message = message }

    fun positiveTxt(text: String) = apply { positiveTxt = text }

    fun negativeTxt(text: String) = apply { negativeTxt = text }

    fun onPositive(block: () -> Unit) = apply { positive = block }

    fun onNegative(block: () -> Unit) = apply { negative = block }

    fun show() {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveTxt) { dialog, _ -> dialog.dismiss(); positive() }
            .setNegativeButton(negativeTxt) { dialog, _ -> dialog.dismiss(); negative() }
            .show()
    }

    /**
     * Asks to confirm [message]; [onPositive] runs on confirm.
     */
    fun show(message: String, onPositive: () -> Unit) {
        // Stores the message and the positive action on this instance before showing, so they also
        // apply to later show calls.
        message(message).onPositive(onPositive).show()
    }

    /**
     * A notice with a single "知道了" button.
     */
    fun showTip(title: String, message: String) {
        // Uses only its arguments, not the fields set by the chained methods, and has no negative
        // button.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("知道了") { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
