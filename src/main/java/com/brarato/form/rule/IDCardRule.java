/*
 * Checks a document number, trimmed by PatternRule, for 5 to 20 characters.
 */
package com.brarato.form.rule;

/**
 * 证件号格式: 字母与数字, 5 到 20 位
 */
public class IDCardRule extends PatternRule {
    public IDCardRule(boolean optional, String message) {
        super(optional, message);
    }

    @Override
    boolean matches(String value) {
        // Besides ASCII digits and letters, both ASCII and full-width parentheses and the hyphen
        // are allowed.
        return value.matches("[0-9A-Za-z()（）-]{5,20}");
    }
}
