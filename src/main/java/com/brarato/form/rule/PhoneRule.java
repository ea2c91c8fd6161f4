/*
 * Phone format check, delegated to PhoneJudgeUtils on the trimmed value.
 */
package com.brarato.form.rule;

import com.brarato.base.utils.PhoneJudgeUtils;

/**
 * 手机号格式
 */
public class PhoneRule extends PatternRule {
    public PhoneRule(boolean optional, String message) {
        super(optional, message);
    }

    @Override
    boolean matches(String value) {
        return PhoneJudgeUtils.isPhoneNum(value);
    }
}
