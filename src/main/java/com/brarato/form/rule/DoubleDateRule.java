/*
 * Checks a DoubleDate range, reporting the start problem first and the end problem second, and
 * returning null when the range passes.
 */
package com.brarato.form.rule;

import com.brarato.form.model.helpers.DoubleDate;

/**
 * 开始与结束日期都必须选择, 且结束不早于开始
 */
public class DoubleDateRule extends Rule<DoubleDate> {
    private final String startMessage;
    private final String endMessage;

    public DoubleDateRule(String startMessage, String endMessage) {
        this.startMessage = startMessage;
        this.endMessage = endMessage;
    }

    @Override
    public String isValid(DoubleDate value) {
        if (value == null || value.getStartDate() == null) {
            return startMessage;
        }
        // before is strict, so an end equal to the start passes and only an earlier end gets
        // endMessage.
        if (value.getEndDate() == null || value.getEndDate().before(value.getStartDate())) {
            return endMessage;
        }
        return null;
    }
}
