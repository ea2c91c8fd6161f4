/*
 * Display row showing the element's title, a free subtitle and the display value in a prominent
 * field.
 */
package com.brarato.ui.form;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.form.model.Element;

/**
 * 标题 + 副标题 + 醒目数值
 */
public final class CustomTextElement extends Element<String> {
    private String subTitle;

    private CustomTextElement(String tag) {
        super(tag, "CustomTextElement".hashCode());
        setLayoutId(R.layout.element_custom_text);
    }

    public static CustomTextElement createInstance(String tag) {
        return new CustomTextElement(tag);
    }

    public CustomTextElement setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        // Redraws at once, so a subtitle set after the row is shown appears without waiting for
        // another bind.
        reload();
        return this;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        holder.setText(R.id.elementTitle, getTitle())
                .setText(R.id.elementSubTitle, subTitle)
                .setText(R.id.elementValue, getDisplayValue());
    }
}
