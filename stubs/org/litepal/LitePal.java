// Small replacement for the LitePal ORM (entry point), written for this project: rows live in Android SQLite.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.Mapper;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The database is named by <dbname value="..."/> in assets/litepal.xml ("litepal" without it). */
public class LitePal {
    private static SQLiteOpenHelper helper;

    public static void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The version is fixed at 1, the hooks are empty, and litepal.xml gives only the name.
        // LitePal also reads its version and mapped classes from that file to create and upgrade
        // tables, which Mapper does here on first use.
        SQLiteOpenHelper next = new SQLiteOpenHelper(app, dbName(app) + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        synchronized (LitePal.class) {
            if (helper != null) helper.close();
            helper = next;
        }
        Mapper.reset();
    }

    private static String dbName(Context context) {
        try (InputStream in = context.getAssets().open("litepal.xml"); Scanner scanner = new Scanner(in, "UTF-8")) {
            Matcher m = Pattern.compile("<dbname\\s+value\\s*=\\s*\"([^\"]+)\"").matcher(scanner.useDelimiter("\\A").next());
            if (m.find()) return m.group(1).replaceAll("\\.db$", "");
        } catch (Exception ignored) {
        }
        return "litepal";
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) throw new IllegalStateException("LitePal.initialize(context) was not called");
        return helper.getWritableDatabase();
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return findAll(modelClass, false);
    }

    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager) {
        return Mapper.find(modelClass, null, null, "id", null, isEager);
    }

    /** conditions[0] is the where clause with ? marks, the rest are its values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = new String[Math.max(0, conditions.length - 1)];
        System.arraycopy(conditions, Math.min(1, conditions.length), args, 0, args.length);
        return Mapper.delete(modelClass, where, args);
    }

    public static boolean saveAll(Collection<? extends LitePalSupport> models) {
        return Mapper.saveAll(models);
    }
}
