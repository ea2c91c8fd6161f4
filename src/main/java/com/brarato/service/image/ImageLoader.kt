package com.brarato.service.image

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide

/** Draws the banner pages: an Image, or a url text. */
class ImageLoader : com.youth.banner.loader.ImageLoader() {
    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        when (path) {
            is Image -> path.loadBitmapTo(context, imageView)
            is String -> Glide.with(context).load(path).into(imageView)
        }
    }
}
