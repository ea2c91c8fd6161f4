/*
 * Saves a Retrofit download to a file by copying the body on a new thread. Every visible effect,
 * progress or error toast, is posted to the main looper through main.
 */
package com.brarato.base.net.callback

import android.os.Handler
import android.os.Looper

import com.brarato.base.utils.ext.showError

import java.io.File

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Streams a downloaded body into [file] on a worker thread; progress (bytes read, total) is
 * reported on the main thread.
 */
class FileCallback(private val file: File) : Callback<ResponseBody> {

    private var progress: ((Long, Long) -> Unit)? = null

    fun onProgress(block: (Long, Long) -> Unit): FileCallback {
        progress = block
        return this
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            main { showError("下载失败") }
            return
        }
        // The copy runs off the callback's thread so that a large body does not block it.
        Thread {
            try {
                file.parentFile?.mkdirs()
                val total = body.contentLength()
                var read = 0L
                var last = -1L
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            read += n
                            // Progress is reported only when the whole percent changes: with total
                            // 100000 and 8192-byte reads, the first read gives 8 and is sent,
                            // because last starts at -1.
                            val percent = if (total > 0) read * 100 / total else -1
                            if (percent != last && total > 0) {
                                last = percent
                                // read is copied because the posted lambda runs later, when the
                                // captured var would already hold a larger count.
                                val r = read
                                main { progress?.invoke(r, total) }
                            }
                        }
                    }
                }
                // With an unknown length (contentLength -1) nothing was reported during the copy,
                // so one (read, read) call marks the end.
                if (total <= 0) main { progress?.invoke(read, read) }
            } catch (e: Exception) {
                // A failed copy removes the partial file.
                file.delete()
                main { showError("下载失败") }
            }
        }.start()
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        main { showError(t.localizedMessage ?: "下载失败") }
    }

    private fun main(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}
