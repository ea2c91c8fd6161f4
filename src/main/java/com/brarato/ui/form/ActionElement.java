/*
 * Picker-style row that holds no value of its own and acts as a tappable entry running a
 * caller-supplied action; its hint fills the empty-value text.
 */
package com.brarato.ui.form;

import com.brarato.form.model.BasePickerElement;

/**
 * 点击执行动作的行: 标题 + 提示 + 箭头
 */
public final class ActionElement extends BasePickerElement<String> {

    public ActionElement() {
        this("");
    }

    public ActionElement(String tag) {
        super(tag, "ActionElement".hashCode());
    }

    public ActionElement action(Runnable action) {
        // The clicked element is ignored; only the given action runs, on each tap.
        onClick(e -> action.run());
        return this;
    }

    public ActionElement setHint(String hint) {
        setNoValueDisplayText(hint);
        return this;
    }
}
