/*
 * Multi-line text row. Binding shows the value, or the placeholder chosen with setNone when the
 * value is null. A disabled row is read-only and shows no hint. An enabled row gets a new
 * TextWatcher that writes every edit into the value, and the watcher is kept in the view's tag so
 * the next bind can remove it.
 */
package com.brarato.form.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.R;

/**
 * 多行文本输入, 禁用时只读
 */
public final class TextAreaElement extends Element<String> {
    private String hint;
    private boolean none;
    private int textColor;

    private TextAreaElement(String tag) {
        super(tag, "TextAreaElement".hashCode());
        setLayoutId(R.layout.form_text_area_element);
    }

    public static TextAreaElement createInstance(String tag) {
        return new TextAreaElement(tag);
    }

    public TextAreaElement setHint(String hint) {
        this.hint = hint;
        return this;
    }

    /**
     * @param none 为 true 时无内容显示"无"
     */
    public TextAreaElement setNone(boolean none) {
        this.none = none;
        return this;
    }

    /**
     * @param textColor 颜色值
     */
    public TextAreaElement setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        holder.setText(R.id.elementTitle, getTitle());
        EditText editText = holder.getView(R.id.elementValue);
        // The earlier watcher belongs to whatever element last used this view; removing it first
        // keeps setText below from writing into that element.
        if (editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
        // With setNone and a null value, the placeholder is set as real text, not as a hint.
        editText.setText(getValue() == null && none ? "无" : getValue());
        editText.setHint(isDisabled() ? null : hint);
        editText.setEnabled(!isDisabled());
        // A non-zero setTextColor overrides both the disabled and the enabled colour; 0 counts as
        // unset.
        editText.setTextColor(textColor != 0 ? textColor
                : ContextCompat.getColor(getContext(), isDisabled() ? R.color.fontLight : R.color.fontDark));
        // A disabled row gets no watcher, so it never writes a value.
        if (isDisabled()) {
            return;
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setValue(s.toString());
            }
        };
        editText.addTextChangedListener(watcher);
        // The watcher is stored in the tag only so that the next bind can remove it.
        editText.setTag(watcher);
    }
}
