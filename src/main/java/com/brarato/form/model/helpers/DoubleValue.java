/*
 * Pairs two values of any types into one immutable value, built only through fromLR because the
 * constructor is private. getL and getLeft read the same field, as do getR and getRight. equals
 * compares both sides through EqualUtils.equals. hashCode is 31 times the left hash plus the right
 * hash, so Integer 1 and 2 give 31 + 2 = 33, and a null side counts as 0.
 */
package com.brarato.form.model.helpers;

import com.brarato.base.utils.EqualUtils;

/**
 * 左右两个值
 */
public class DoubleValue<L, R> {
    private final L l;
    private final R r;

    private DoubleValue(L l, R r) {
        this.l = l;
        this.r = r;
    }

    public static <L, R> DoubleValue<L, R> fromLR(L l, R r) {
        return new DoubleValue<>(l, r);
    }

    public L getL() {
        return l;
    }

    public R getR() {
        return r;
    }

    public L getLeft() {
        return l;
    }

    public R getRight() {
        return r;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DoubleValue)) return false;
        DoubleValue<?, ?> that = (DoubleValue<?, ?>) o;
        return EqualUtils.equals(l, that.l) && EqualUtils.equals(r, that.r);
    }

    @Override
    public int hashCode() {
        return 31 * (l == null ? 0 : l.hashCode()) + (r == null ? 0 : r.hashCode());
    }

    @Override
    public String toString() {
        return "DoubleValue{l=" + l + ", r=" + r + '}';
    }
}
