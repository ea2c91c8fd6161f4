/*
 * Email check applied by PatternRule to the trimmed text.
 */
package com.brarato.form.rule;

/**
 * 邮箱格式
 */
public class EmailRule extends PatternRule {
    public EmailRule(boolean optional, String message) {
        super(optional, message);
    }

    @Override
    boolean matches(String value) {
        return value.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }
}
