// Small replacement for the LitePal ORM (table mapping and SQL), written for this project.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps model classes to tables by reflection: the table is the class's simple name, the columns are its
 * fields (a field "id" is the row id). A List field of models is a one-to-many association: the rows of
 * the element table carry "<table>_id". Tables and missing columns are made on first use. Values always
 * go to SQLite as parameters.
 */
public final class Mapper {
    private static final Map<Class<?>, Table> tables = new HashMap<>();

    private Mapper() {
    }

    private static final class Table {
        final String name;
        final Constructor<?> constructor;
        final List<Field> columns = new ArrayList<>();
        final Map<Field, Class<?>> lists = new HashMap<>();
        Field idField;

        Table(Class<?> c) throws NoSuchMethodException {
            name = c.getSimpleName();
            constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            for (Class<?> k = c; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    if (f.getName().equalsIgnoreCase("id")) {
                        idField = f;
                    } else if (sqlType(f.getType()) != null) {
                        columns.add(f);
                    } else if (Collection.class.isAssignableFrom(f.getType())) {
                        Class<?> element = elementClass(f.getGenericType());
                        if (element != null && LitePalSupport.class.isAssignableFrom(element)) lists.put(f, element);
                    }
                }
            }
        }
    }

    static Class<?> elementClass(Type type) {
        if (!(type instanceof ParameterizedType)) return null;
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (arg instanceof WildcardType) arg = ((WildcardType) arg).getUpperBounds()[0];
        return arg instanceof Class ? (Class<?>) arg : null;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || t == Date.class) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        // Any other type, byte[] included, gives no column, so that field is neither saved nor
        // read; LitePal stores byte[] fields as BLOB columns.
        return null;
    }

    private static String fkColumn(Table parent) {
        return parent.name.toLowerCase() + "_id";
    }

    /** The table of c, made (or completed with missing columns) in the database on first use. */
    private static synchronized Table table(Class<?> c) {
        Table table = tables.get(c);
        if (table != null) return table;
        try {
            table = new Table(c);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(c.getName() + " needs a constructor without arguments", e);
        }
        Map<String, String> wanted = new HashMap<>();
        for (Field f : table.columns) wanted.put(f.getName(), sqlType(f.getType()));
        createOrComplete(table.name, wanted);
        tables.put(c, table);
        for (Class<?> element : table.lists.values()) {
            Table child = table(element);
            Map<String, String> fk = new HashMap<>();
            fk.put(fkColumn(table), "INTEGER");
            createOrComplete(child.name, fk);
        }
        return table;
    }

    private static void createOrComplete(String name, Map<String, String> columns) {
        SQLiteDatabase db = LitePal.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS \"" + name + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + name + "\")", null)) {
            while (cursor.moveToNext()) existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase());
        }
        for (Map.Entry<String, String> column : columns.entrySet()) {
            if (!existing.contains(column.getKey().toLowerCase())) {
                // Columns missing from an existing table are added here at run time, whereas
                // LitePal changes a table's structure only when the version in litepal.xml is
                // raised.
                db.execSQL("ALTER TABLE \"" + name + "\" ADD COLUMN \"" + column.getKey() + "\" " + column.getValue());
            }
        }
    }

    /** Drops the table cache (the database changed). */
    public static synchronized void reset() {
        tables.clear();
    }

    public static boolean saveAll(Collection<? extends LitePalSupport> models) {
        SQLiteDatabase db = LitePal.getDatabase();
        db.beginTransaction();
        try {
            for (LitePalSupport model : models) save(db, model, null, 0);
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException | IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    private static void save(SQLiteDatabase db, LitePalSupport model, String fk, long parentId) throws IllegalAccessException {
        Table table = table(model.getClass());
        ContentValues values = new ContentValues();
        for (Field f : table.columns) put(values, f.getName(), f.get(model));
        if (fk != null) values.put(fk, parentId);
        if (model.isSaved()) {
            db.update("\"" + table.name + "\"", values, "id = ?", new String[]{String.valueOf(model.baseObjId)});
        } else {
            Object id = table.idField == null ? null : table.idField.get(model);
            if (id instanceof Number && ((Number) id).longValue() > 0) values.put("id", ((Number) id).longValue());
            model.baseObjId = db.insertOrThrow("\"" + table.name + "\"", null, values);
            setId(table, model);
        }
        for (Map.Entry<Field, Class<?>> list : table.lists.entrySet()) {
            Object children = list.getKey().get(model);
            if (children == null) continue;
            for (Object child : (Collection<?>) children) {
                if (child != null) save(db, (LitePalSupport) child, fkColumn(table), model.baseObjId);
            }
        }
    }

    private static void setId(Table table, LitePalSupport model) throws IllegalAccessException {
        if (table.idField == null) return;
        Class<?> t = table.idField.getType();
        if (t == int.class || t == Integer.class) table.idField.set(model, (int) model.baseObjId);
        else if (t == long.class || t == Long.class) table.idField.set(model, model.baseObjId);
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) values.putNull(key);
        else if (value instanceof Boolean) values.put(key, (Boolean) value ? 1 : 0);
        else if (value instanceof Date) values.put(key, ((Date) value).getTime());
        else if (value instanceof Float || value instanceof Double) values.put(key, ((Number) value).doubleValue());
        else if (value instanceof Number) values.put(key, ((Number) value).longValue());
        else values.put(key, value.toString());
    }

    public static int delete(Class<?> c, String where, String... args) {
        // Only rows of c's own table are deleted, whereas LitePal's delete() of a saved model also
        // deletes the rows of other tables whose foreign key points at it, and counts them.
        return LitePal.getDatabase().delete("\"" + table(c).name + "\"", where, args.length == 0 ? null : args);
    }

    /** The rows of c matching where (with ? filled from args, may be null) in order; eager also loads model lists. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> find(Class<T> c, String where, String[] args, String orderBy, String limit, boolean eager) {
        Table table = table(c);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = LitePal.getDatabase().query("\"" + table.name + "\"", null, where, args, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                T model = (T) table.constructor.newInstance();
                for (Field f : table.columns) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index >= 0) read(cursor, index, f, model);
                }
                LitePalSupport support = (LitePalSupport) model;
                support.baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                setId(table, support);
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (eager) {
            for (T model : result) {
                for (Map.Entry<Field, Class<?>> list : table.lists.entrySet()) {
                    List<?> children = find(list.getValue(), "\"" + fkColumn(table) + "\" = ?",
                            new String[]{String.valueOf(((LitePalSupport) model).baseObjId)}, "id", null, true);
                    try {
                        list.getKey().set(model, children);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return result;
    }

    private static void read(Cursor cursor, int i, Field f, Object model) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (cursor.isNull(i)) {
            if (!t.isPrimitive()) f.set(model, null);
        } else if (t == int.class || t == Integer.class) f.set(model, cursor.getInt(i));
        else if (t == long.class || t == Long.class) f.set(model, cursor.getLong(i));
        else if (t == short.class || t == Short.class) f.set(model, cursor.getShort(i));
        else if (t == byte.class || t == Byte.class) f.set(model, (byte) cursor.getInt(i));
        else if (t == boolean.class || t == Boolean.class) f.set(model, cursor.getInt(i) != 0);
        else if (t == float.class || t == Float.class) f.set(model, cursor.getFloat(i));
        else if (t == double.class || t == Double.class) f.set(model, cursor.getDouble(i));
        else if (t == Date.class) f.set(model, new Date(cursor.getLong(i)));
        else if (t == char.class || t == Character.class) {
            String s = cursor.getString(i);
            if (!s.isEmpty()) f.set(model, s.charAt(0));
        } else f.set(model, cursor.getString(i));
    }
}
