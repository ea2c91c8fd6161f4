/*
 * Base class for format rules, whose subclasses supply only matches.
 */
package com.brarato.form.rule;

import com.brarato.base.utils.EmptyUtils;

/**
 * 字符串格式校验; optional 时空值通过
 */
abstract class PatternRule extends Rule<String> {
    private final boolean optional;
    private final String message;

    PatternRule(boolean optional, String message) {
        this.optional = optional;
        this.message = message;
    }

    abstract boolean matches(String value);

    @Override
    public String isValid(String value) {
        // An empty value never reaches matches.
        if (EmptyUtils.isEmpty(value)) {
            return optional ? null : message;
        }
        return matches(value.trim()) ? null : message;
    }
}
