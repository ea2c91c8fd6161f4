package com.brarato.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * Java-serialized objects kept as files (named by key) in the app's files folder.
 */
public class ObjectWriter {

    /**
     * @return the stored object, or null when there is none or it cannot be read
     */
    public static Object read(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            LogUtil.e("ObjectWriter", String.valueOf(e.getLocalizedMessage()));
            return null;
        }
    }

    public static void delete(Context context, String key) {
        new File(context.getFilesDir(), key).delete();
    }
}
