package com.brarato.base.widget.dialog

import android.app.ProgressDialog
import android.os.Handler
import android.os.Looper

import com.brarato.base.context.LifeCycle

/**
 * One shared "loading" dialog over the top activity, used while a request runs; safe to call
 * from any thread.
 */
object LoadingDialog {
    private var dialog: ProgressDialog? = null

    fun show() = onMain {
        hide()
        val activity = try { LifeCycle.stackTop() } catch (e: RuntimeException) { return@onMain }
        if (!activity.isFinishing) {
            dialog = ProgressDialog(activity).apply {
                setMessage("加载中...")
                setCancelable(false)
                show()
            }
        }
    }

    fun dismiss() = onMain { hide() }

    private fun hide() {
        try {
            dialog?.takeIf { it.isShowing }?.dismiss()
        } catch (e: IllegalArgumentException) {
            // the owner activity is already gone
        }
        dialog = null
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }
}
