/*
 * Required-value rule, created only through the rule factory.
 */
package com.brarato.form.rule;

import com.brarato.base.utils.EmptyUtils;

/**
 * 必填: null、空字符串、空集合与空数组均视为未填写
 */
public class RequiredRule<T> extends Rule<T> {
    private final String message;

    private RequiredRule(String message) {
        this.message = message;
    }

    public static <U> Rule<U> rule(String message) {
        return new RequiredRule<>(message);
    }

    @Override
    public String isValid(T value) {
        if (value instanceof CharSequence) {
            // Text is trimmed first, so "  " counts as unfilled.
            return value.toString().trim().isEmpty() ? message : null;
        }
        // Every other type is judged by EmptyUtils.isEmpty.
        return EmptyUtils.isEmpty(value) ? message : null;
    }
}
