package com.brarato.service.image

import android.content.Context
import android.graphics.Bitmap

import io.reactivex.Observable

import kotlinx.android.parcel.Parcelize

/** A picture on the server, by its url, with the file name and extension the server keeps. */
@Parcelize
class URLImage(val url: String, val fileName: String, val extName: String) : Image() {

    override fun loadBitmap(context: Context, width: Int, height: Int): Observable<Bitmap> =
            loadUrl(context, url, width, height)

    override fun toString(): String = url

    companion object {
        @JvmStatic
        fun image(url: String?, fileName: String?, extName: String?): Image =
                URLImage(url.orEmpty(), fileName.orEmpty(), extName.orEmpty())
    }
}
