/*
 * Single-choice picker. A click opens a dialog listing each option's text with the current value
 * pre-selected, and picking an item stores that option, redraws the row and closes the dialog.
 * Option text comes from optionToString when one is set, otherwise from toString.
 */
package com.brarato.form.model;

import android.app.AlertDialog;

import com.brarato.form.model.helpers.Convert;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列选择器, 确认后设置选中项为值
 */
public class PickerElement<T> extends BasePickerElement<T> {
    private List<T> options = new ArrayList<>();
    private Convert<? super T, String> optionToString;

    private PickerElement(String tag) {
        super(tag, "PickerElement".hashCode());
        this.onClick(e -> showPicker());
    }

    /**
     * 选项类型由之后的 setOptions 确定
     */
    public static PickerElement<Object> createInstance(String tag) {
        return new PickerElement<>(tag);
    }

    @SafeVarargs
    public static <T> PickerElement<T> createInstance(String tag, T... none) {
        return new PickerElement<>(tag);
    }

    /**
     * 设置选项, 返回以选项类型确定的自身
     */
    @SuppressWarnings("unchecked")
    public <U> PickerElement<U> setOptions(List<U> options) {
        // The same instance is returned under an unchecked cast with the new option type; a value
        // that is already stored stays as it was.
        PickerElement<U> element = (PickerElement<U>) this;
        element.options = options == null ? new ArrayList<>() : options;
        return element;
    }

    public List<T> getOptions() {
        return options;
    }

    public PickerElement<T> setOptionToString(Convert<? super T, String> optionToString) {
        this.optionToString = optionToString;
        // optionText becomes the display converter only when none is set, so a display converter
        // set earlier is kept.
        if (displayValue == null) {
            this.displayValue = this::optionText;
        }
        return this;
    }

    private String optionText(T option) {
        if (option == null) {
            return null;
        }
        return optionToString == null ? option.toString() : optionToString.apply(option);
    }

    private void showPicker() {
        // No dialog opens without a context or with an empty options list.
        if (getContext() == null || options.isEmpty()) {
            return;
        }
        String[] items = new String[options.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = optionText(options.get(i));
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setSingleChoiceItems(items, options.indexOf(getValue()), (dialog, which) -> {
                    setValue(options.get(which));
                    reload();
                    dialog.dismiss();
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
