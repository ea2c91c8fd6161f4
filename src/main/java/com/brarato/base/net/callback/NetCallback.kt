/*
 * Delivers a Retrofit call's outcome on the main thread and keeps the loading dialog up from
 * construction until either outcome. Non-2xx responses and transport failures share one conversion
 * path in fail.
 */
package com.brarato.base.net.callback

import android.os.Handler
import android.os.Looper

import com.brarato.base.utils.HttpResult
import com.brarato.base.utils.NetworkThrowableUtil
import com.brarato.base.utils.ext.showError
import com.brarato.base.widget.dialog.LoadingDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Retrofit callback run on the main thread: a 2xx body goes to [onSuccess]; an error goes to the
 * handler set with [onError], or is shown as a toast when none is set.
 */
class NetCallback<T>(private val showLoading: Boolean = true, private val onSuccess: (T?) -> Unit) : Callback<T> {

    private var errorHandler: ((HttpResult) -> Unit)? = null

    init {
        // The dialog appears when the callback is created, before the call is even enqueued.
        if (showLoading) main { LoadingDialog.show() }
    }

    fun onError(block: (HttpResult) -> Unit): NetCallback<T> {
        errorHandler = block
        return this
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            main {
                if (showLoading) LoadingDialog.dismiss()
                // The body may be null, for example an empty body that NullOnEmptyConverterFactory
                // turned into null.
                onSuccess(response.body())
            }
        } else {
            fail(HttpException(response))
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        fail(t)
    }

    private fun fail(t: Throwable) {
        // If the conversion throws or returns null, a result is built from the throwable's own
        // message.
        val result = try {
            NetworkThrowableUtil.getThrowable(t)
        } catch (e: Exception) {
            null
        } ?: HttpResult(message = t.localizedMessage ?: "网络异常")
        main {
            if (showLoading) LoadingDialog.dismiss()
            // invoke on a set handler yields Unit, so the toast shows only when no handler is set.
            errorHandler?.invoke(result) ?: showError(result.message)
        }
    }

    private fun main(block: () -> Unit) {
        // Already on the main thread the block runs at once; otherwise it is posted to the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }
}
