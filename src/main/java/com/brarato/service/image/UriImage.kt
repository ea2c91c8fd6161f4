package com.brarato.service.image

import android.content.Context
import android.net.Uri

import kotlinx.android.parcel.Parcelize

import java.io.InputStream

/** A local picture named by a content or file uri (a picked or photographed picture). */
@Parcelize
class UriImage(val uri: Uri) : Image() {

    override fun openStream(context: Context): InputStream? = context.contentResolver.openInputStream(uri)

    override fun toString(): String = uri.toString()

    companion object {
        fun image(uri: Uri): Image = UriImage(uri)
    }
}
