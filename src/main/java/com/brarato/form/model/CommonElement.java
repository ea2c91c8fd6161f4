/*
 * Read-only row that binds the title and the display value into the text layout, drawing the value
 * light when disabled and dark otherwise. Subclasses choose the value type and how it is
 * displayed.
 */
package com.brarato.form.model;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.R;

/**
 * 只读展示行: 标题 + 展示值, 禁用时置灰
 */
public abstract class CommonElement<T> extends Element<T> {

    protected CommonElement(String tag, int type) {
        super(tag, type);
        setLayoutId(R.layout.form_text_element);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        holder.setText(R.id.elementTitle, getTitle())
                .setText(R.id.elementValue, getDisplayValue())
                .setTextColor(R.id.elementValue, ContextCompat.getColor(getContext(),
                        isDisabled() ? R.color.fontLight : R.color.fontDark));
    }
}
