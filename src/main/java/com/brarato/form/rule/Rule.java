/*
 * Base class for field validators: isValid returns an error message, or null when the value
 * passes. The static factories build the concrete rules with preset or caller-supplied messages.
 */
package com.brarato.form.rule;

import com.brarato.form.model.helpers.DoubleDate;

/**
 * 验证类, 子类需要实现 isValid(T value) 方法来验证字段合法性
 */
public abstract class Rule<T> {
    /**
     * 业务验证, 子类需要实现这个方法来验证字段值是否合法
     *
     * @param value 需要校验的值
     * @return 校验失败时的提示消息, 通过校验时为 null
     */
    public abstract String isValid(T value);


    /**
     * 最基本的校验
     *
     * @param message 校验失败时的提示消息
     * @param <U>     校验的值的类型
     * @return
     */
    public static <U> Rule<U> required(String message) {
        // Generic over U, so the same required check can be attached to a field of any value type.
        return RequiredRule.rule(message);
    }

    public static Rule<String> email() {
        // Email rule that is never optional and uses a fixed English message.
        return new EmailRule(false, "email address incorrect");
    }

    /**
     * @param message  校验失败的提示语
     * @param optional 是否可空
     * @return
     */
    public static Rule<String> phone(String message, boolean optional) {
        return new PhoneRule(optional, message);
    }

    public static Rule<String> idCard() {
        return new IDCardRule(false, "please input valid id card num");
    }

    public static Rule<String> idIdentityCard(boolean optional) {
        return new IDIdentityCardRule("请输入有效的身份证号", optional, "请输入身份证号码");
    }

    /**
     * 字符串表情规则
     *
     * @param message
     * @return
     */
    public static Rule<String> emoji(String message) {
        return new EmojiRule(message);
    }

    /**
     * Lower bound only and always exclusive; the message becomes the below-minimum message and
     * there is no upper bound.
     */
    public static Rule<Float> minFloat(float min, String message,
                                       String rangeErrorMsg) {
        return new FloatRangeRule(min, null, rangeErrorMsg, message, null,
                false);
    }

    public static Rule<Float> maxFloat(Float max, String message,
                                       boolean inclusive, String rangeErrorMsg) {
        return new FloatRangeRule(null, max, rangeErrorMsg, null, message,
                inclusive);
    }

    /**
     * Same as the float overload above, but the caller chooses whether the bound itself passes.
     */
    public static Rule<Float> minFloat(Float min, String message,
                                       boolean inclusive, String rangeErrorMsg) {
        return new FloatRangeRule(min, null, rangeErrorMsg, message, null,
                inclusive);
    }

    /**
     * Without a separate range message, the given message is reused as both the range error and
     * the above-maximum message.
     */
    public static Rule<Float> maxFloat(Float max, String message,
                                       boolean inclusive) {
        return new FloatRangeRule(null, max, message, null, message, inclusive);
    }

    /**
     * Either bound may be null; the inclusive flag is passed once for both bounds.
     */
    public static Rule<Float> rangeFloat(Float min, Float max,
                                         String minMessage, String maxMessage, boolean inclusive,
                                         String rangeErrorMsg) {
        return new FloatRangeRule(min, max, rangeErrorMsg, minMessage,
                maxMessage, inclusive);
    }

    public static Rule<DoubleDate> doubleDateRule(String message,
                                                  String rangeErrorMsg) {
        return new DoubleDateRule(message, rangeErrorMsg);
    }

    /**
     * 空白验证类
     */
    public static <U> Rule<U> nullRule() {
        // Accepts everything: isValid returns null for any input, including null, so attaching it
        // never blocks a form.
        return new Rule<U>() {
            @Override
            public String isValid(U value) {
                return null;
            }
        };
    }
}
