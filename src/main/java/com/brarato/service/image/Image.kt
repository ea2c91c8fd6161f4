package com.brarato.service.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Parcelable
import android.widget.ImageView

import com.bumptech.glide.Glide

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.InputStream

/**
 * A picture shown or sent by the app: a local one (UriImage, ImageFile) or one already on the
 * server (URLImage, ServerImage). Parcelable, so lists of them go through intents.
 */
abstract class Image : Parcelable {

    /** The bytes of a local picture; null for a picture that is already on the server. */
    open fun openStream(context: Context): InputStream? = null

    /** The picture decoded off the main thread, scaled down to about width x height (0: any size). */
    open fun loadBitmap(context: Context, width: Int, height: Int): Observable<Bitmap> =
            Observable.fromCallable { decode(context, width, height) }.subscribeOn(Schedulers.io())

    /** Shows the picture in imageView, sized to the view. */
    fun loadBitmapTo(context: Context, imageView: ImageView) {
        loadBitmap(context, imageView.width, imageView.height)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ imageView.setImageBitmap(it) }, { it.printStackTrace() })
    }

    private fun decode(context: Context, width: Int, height: Int): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        stream(context).use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        if (width > 0 && height > 0) {
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return stream(context).use { BitmapFactory.decodeStream(it, null, options) }
                ?: throw IllegalStateException("Not a picture: $this")
    }

    private fun stream(context: Context): InputStream =
            openStream(context) ?: throw IllegalStateException("No local picture: $this")

    companion object {
        /** A picture at url, loaded with Glide on an io thread. */
        internal fun loadUrl(context: Context, url: String, width: Int, height: Int): Observable<Bitmap> =
                Observable.fromCallable {
                    Glide.with(context.applicationContext).load(url).asBitmap()
                            .into(if (width > 0) width else Int.MIN_VALUE, if (height > 0) height else Int.MIN_VALUE)
                            .get()
                }.subscribeOn(Schedulers.io())
    }
}
