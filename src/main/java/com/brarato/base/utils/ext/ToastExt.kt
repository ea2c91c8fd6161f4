/*
 * Short toasts on the application context for errors and plain messages. Every entry point goes
 * through toast, which skips null or empty text and posts to the main looper when called from
 * another thread.
 */
package com.brarato.base.utils.ext

import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.annotation.StringRes

import com.brarato.base.context.AppProvider

fun showError(msg: String?) {
    toast(msg)
}

fun showError(@StringRes res: Int) {
    toast(AppProvider.context.getString(res))
}

/**
 * Given another JVM name because this receiver form compiles to the same static showError(String)
 * signature as the function above.
 */
@JvmName("showErrorOf")
fun String.showError() {
    toast(this)
}

fun showMsg(msg: String?) {
    toast(msg)
}

@JvmName("showMsgOf")
fun String.showMsg() {
    toast(this)
}

private fun toast(msg: String?) {
    if (msg.isNullOrEmpty()) return
    val show = { Toast.makeText(AppProvider.context, msg, Toast.LENGTH_SHORT).show() }
    if (Looper.myLooper() == Looper.getMainLooper()) show() else Handler(Looper.getMainLooper()).post(show)
}
