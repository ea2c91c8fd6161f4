/*
 * Checks a resident identity card number. An empty value gives the empty message unless the rule
 * is optional. A non-empty value passes only when IdCardUtils.validateCard accepts it, and the
 * invalid message is returned otherwise.
 */
package com.brarato.form.rule;

import com.brarato.base.utils.EmptyUtils;
import com.brarato.base.utils.IdCardUtils;

/**
 * 居民身份证号
 */
public class IDIdentityCardRule extends Rule<String> {
    private final String invalidMessage;
    private final boolean optional;
    private final String emptyMessage;

    public IDIdentityCardRule(String invalidMessage, boolean optional, String emptyMessage) {
        this.invalidMessage = invalidMessage;
        this.optional = optional;
        this.emptyMessage = emptyMessage;
    }

    @Override
    public String isValid(String value) {
        if (EmptyUtils.isEmpty(value)) {
            return optional ? null : emptyMessage;
        }
        // Unlike PatternRule, the value goes to validateCard untrimmed.
        return IdCardUtils.validateCard(value) ? null : invalidMessage;
    }
}
