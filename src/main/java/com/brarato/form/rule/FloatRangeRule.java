/*
 * Checks a Float against optional bounds, returning null when the value passes.
 */
package com.brarato.form.rule;

/**
 * 数值范围; 为 null 的边界不做限制
 */
public class FloatRangeRule extends Rule<Float> {
    private final Float min;
    private final Float max;
    private final String rangeMessage;
    private final String minMessage;
    private final String maxMessage;
    /**
     * true lets a value equal to a bound pass.
     */
    private final boolean inclusive;

    /**
     * @param rangeMessage 未填写时的提示, 为 null 时允许不填
     */
    public FloatRangeRule(Float min, Float max, String rangeMessage, String minMessage, String maxMessage, boolean inclusive) {
        this.min = min;
        this.max = max;
        this.rangeMessage = rangeMessage;
        this.minMessage = minMessage;
        this.maxMessage = maxMessage;
        this.inclusive = inclusive;
    }

    @Override
    public String isValid(Float value) {
        if (value == null) {
            // A null rangeMessage makes an empty value pass.
            return rangeMessage;
        }
        // With min 0 and inclusive false, a value of 0 fails because 0 <= 0.
        if (min != null && (inclusive ? value < min : value <= min)) {
            // Falls back to rangeMessage; when both messages are null, an out-of-range value also
            // yields null.
            return minMessage != null ? minMessage : rangeMessage;
        }
        if (max != null && (inclusive ? value > max : value >= max)) {
            return maxMessage != null ? maxMessage : rangeMessage;
        }
        return null;
    }
}
