// Small replacement for the LitePal ORM (LitePalSupport), written for this project: rows live in Android SQLite.
package org.litepal.crud;

/** Base class of a stored model: each model class is a table, each of its fields a column. */
public class LitePalSupport {
    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the row, or updates it when it was saved or found before; rows in its model lists are saved too. */
    public boolean save() {
        return Mapper.saveAll(java.util.Collections.singletonList(this));
    }

    /** Deletes this row; returns the number of rows deleted. */
    public int delete() {
        if (!isSaved()) return 0;
        int count = Mapper.delete(getClass(), "id = ?", String.valueOf(baseObjId));
        baseObjId = 0;
        return count;
    }
}
