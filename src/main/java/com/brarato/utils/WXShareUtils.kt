/*
 * Saves the bitmap as a PNG in the shared image store and shares its URI with ACTION_SEND. The
 * share goes straight to the package in WECHAT_PACKAGE when it is installed, and through a chooser
 * otherwise.
 */
package com.brarato.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore

import com.brarato.base.utils.ext.showError

/** Shares a picture to WeChat through the system share sheet (WeChat's own SDK is not used). */
object WXShareUtils {
    private const val WECHAT_PACKAGE = "com.tencent.mm"

    @JvmStatic
    fun shareBmp(context: Context, bitmap: Bitmap) {
        val values = ContentValues().apply {
            // The timestamp in the name keeps repeated shares from using the same display name.
            put(MediaStore.Images.Media.DISPLAY_NAME, "share_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        }
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        // If the store refuses the insert, an error is shown and nothing is shared.
        if (uri == null) {
            showError("分享失败")
            return
        }
        // If no stream opens, the write is skipped but the share still goes ahead with the empty
        // entry.
        context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val target = Intent(intent).setPackage(WECHAT_PACKAGE)
        // If the package is not resolvable, the untargeted intent goes through a chooser titled
        // "分享到".
        val chosen = if (target.resolveActivity(context.packageManager) != null) target else Intent.createChooser(intent, "分享到")
        // A non-Activity context needs NEW_TASK to start an activity.
        if (context !is android.app.Activity) chosen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chosen)
    }
}
