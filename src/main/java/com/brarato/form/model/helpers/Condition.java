/*
 * Decides, from the whole form, whether a form item is hidden or disabled.
 */
package com.brarato.form.model.helpers;

import com.brarato.form.helper.Form;

/**
 * 表单项隐藏/禁用条件
 */
public interface Condition {
    boolean execute(Form form);
}
