/*
 * Turns Files into shareable Uris and resolves content and file Uris back to filesystem paths.
 * getPath first handles the media and downloads document providers, then falls back on the scheme.
 * Each content lookup ends in toPath, which reads the DATA column of the first row.
 */
package com.brarato.ext

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore

import androidx.core.content.FileProvider

import java.io.File

fun File.createUri(context: Context): Uri {
    return if (Build.VERSION.SDK_INT >= 24) {
        FileProvider.getUriForFile(context, context.packageName + ".fileProvider", this)
    } else {
        Uri.fromFile(this)
    }
}

fun Uri.getPath(context: Context): String? {
    when (authority) {
        "com.android.providers.media.documents" -> {
            val documentId = DocumentsContract.getDocumentId(this)
            // For "image:42" this gives ["image", "42"], so id[1] is the MediaStore row ID.
            val id = documentId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val selection = MediaStore.Images.Media._ID + "=" + id[1]
            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            return uri.toPath(context, selection)
        }
        "com.android.providers.downloads.documents" -> {
            val documentId = DocumentsContract.getDocumentId(this)
            // "raw:" IDs carry the file's path; other IDs that are not numbers ("msf:42") are read
            // through the document's own uri.
            if (documentId.startsWith("raw:")) return documentId.substring(4)
            val id = documentId.toLongOrNull() ?: return toPath(context)
            val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id)
            return contentUri.toPath(context)
        }
    }

    when (scheme) {
        "content" -> return toPath(context)
        "file" -> return path
    }

    return null
}

private fun Uri.toPath(context: Context, selection: String? = null): String? {
    context.contentResolver.query(this, null, selection, null, null)?.apply {
        var ret: String? = null

        if (moveToFirst()) {
            val idx = getColumnIndex(MediaStore.MediaColumns.DATA)
            ret = getString(idx)
        }

        close()
        return ret
    }

    // This is reached only when the query returns a null cursor.
    return null
}
