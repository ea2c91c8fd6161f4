// Small replacement for the LitePal ORM (FluentQuery), written for this project.
package org.litepal;

import org.litepal.crud.Mapper;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private String where;
    private String[] args;
    private String orderBy;

    public FluentQuery where(String... conditions) {
        if (conditions.length > 0) {
            where = conditions[0];
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        return this;
    }

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, false);
    }

    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        // With no order set, rows come sorted by id, whereas LitePal passes no ORDER BY in that
        // case.
        return Mapper.find(modelClass, where, args, orderBy == null ? "id" : orderBy, null, isEager);
    }

    public <T> T findFirst(Class<T> modelClass, boolean isEager) {
        List<T> rows = Mapper.find(modelClass, where, args, orderBy == null ? "id" : orderBy, "1", isEager);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
