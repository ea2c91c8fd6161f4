package com.brarato.base.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brarato.base.context.AppProvider;

import java.io.File;

public class FileUtils {

    /**
     * Empties the app's internal and external cache folders.
     */
    public static void deleteCacheDir() {
        Context context = AppProvider.context;
        deleteContent(context.getCacheDir());
        deleteContent(context.getExternalCacheDir());
    }

    private static void deleteContent(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContent(file);
            }
            file.delete();
        }
    }

    /**
     * The media-store Uri of an image file, inserting the file when the store lacks it.
     */
    public static Uri getImageContentUri(Context context, File file) {
        String path = file.getAbsolutePath();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
        }
        if (!file.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        try {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IllegalArgumentException | SecurityException e) {
            // Android 10 and later let no app write the _data column: the file's own Uri serves then.
            return Uri.fromFile(file);
        }
    }

    /**
     * The file path behind a file:// or content:// Uri, or null when it has none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtil.e("FileUtils", String.valueOf(e.getLocalizedMessage()));
        }
        return null;
    }
}
