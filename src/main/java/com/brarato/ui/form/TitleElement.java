/*
 * A group header row: the title is fixed at construction with an empty tag and written into the
 * header text view on every bind.
 */
package com.brarato.ui.form;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.form.model.Header;

/**
 * 分组标题行
 */
public final class TitleElement extends Header<String> {

    public TitleElement(String title) {
        super("", "TitleElement".hashCode(), R.layout.form_common_header_element);
        setTitle(title);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        holder.setText(R.id.header, getTitle());
    }
}
