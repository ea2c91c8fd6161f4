/*
 * Wraps the path of a local picture file so Image can decode or upload it through openStream.
 * saveDrawable renders any drawable to a bitmap and writes it as a JPEG into the shared image
 * collection.
 */
package com.brarato.service.image

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.provider.MediaStore

import kotlinx.android.parcel.Parcelize

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/** A local picture file. */
@Parcelize
class ImageFile(val path: String) : Image() {

    /**
     * Opens a new stream on each call. A missing file throws FileNotFoundException rather than
     * returning null.
     */
    override fun openStream(context: Context): InputStream = FileInputStream(File(path))

    override fun toString(): String = path

    companion object {
        /** Saves drawable as a JPEG in the gallery; false when it cannot be drawn or stored. */
        @JvmStatic
        fun saveDrawable(context: Context, drawable: Drawable): Boolean {
            val bitmap = (drawable as? BitmapDrawable)?.bitmap ?: run {
                // A drawable without an intrinsic size, such as a plain colour, has nothing to
                // render, so the save gives up.
                if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) return false
                Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888).also {
                    val canvas = Canvas(it)
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                }
            } ?: return false
            val values = ContentValues().apply {
                // The millisecond timestamp gives each save its own display name, in the form
                // IMG_<millis>.jpg.
                put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            }
            return try {
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
                // Quality 100 keeps the most detail. A null output stream or a failed compress
                // yields false.
                context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) } ?: false
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }
}
