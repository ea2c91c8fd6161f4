package com.brarato.service.image

import android.content.Context
import android.graphics.Bitmap

import io.reactivex.Observable

import kotlinx.android.parcel.Parcelize

/**
 * An uploaded picture as the server describes it (the result of Uploader.upload): name is where the
 * server keeps it (its url), fileName and extName the file's name and extension. Sent back to the
 * server as JSON in the form values.
 */
@Parcelize
class ServerImage(val name: String, val fileName: String, val extName: String) : Image() {

    override fun loadBitmap(context: Context, width: Int, height: Int): Observable<Bitmap> =
            loadUrl(context, name, width, height)

    override fun toString(): String = name
}
