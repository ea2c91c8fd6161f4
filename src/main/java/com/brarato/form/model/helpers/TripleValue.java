/*
 * Groups three values of any types into one immutable value, created only through fromLCR because
 * the constructor is private. equals compares all three fields through EqualUtils.equals. hashCode
 * folds them left to right with the factor 31, a null field counting as 0. For Integer 1, 2 and 3
 * it starts with h = 1, then 31 * 1 + 2 = 33, then 31 * 33 + 3 = 1026.
 */
package com.brarato.form.model.helpers;

import com.brarato.base.utils.EqualUtils;

/**
 * 左中右三个值
 */
public class TripleValue<L, C, R> {
    private final L l;
    private final C c;
    private final R r;

    private TripleValue(L l, C c, R r) {
        this.l = l;
        this.c = c;
        this.r = r;
    }

    public static <L, C, R> TripleValue<L, C, R> fromLCR(L l, C c, R r) {
        return new TripleValue<>(l, c, r);
    }

    public L getL() {
        return l;
    }

    public C getC() {
        return c;
    }

    public R getR() {
        return r;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TripleValue)) return false;
        TripleValue<?, ?, ?> that = (TripleValue<?, ?, ?>) o;
        return EqualUtils.equals(l, that.l) && EqualUtils.equals(c, that.c) && EqualUtils.equals(r, that.r);
    }

    @Override
    public int hashCode() {
        int h = l == null ? 0 : l.hashCode();
        h = 31 * h + (c == null ? 0 : c.hashCode());
        return 31 * h + (r == null ? 0 : r.hashCode());
    }

    @Override
    public String toString() {
        return "TripleValue{l=" + l + ", c=" + c + ", r=" + r + '}';
    }
}
