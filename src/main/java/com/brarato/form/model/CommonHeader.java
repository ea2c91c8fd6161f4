/*
 * Renders a header that shows its title in a TextView and, when set, applies a colour and text
 * size on each bind. Both options default to -1, which means "leave the layout's style as is".
 */
package com.brarato.form.model;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.R;

/**
 * 通用Header
 */
public class CommonHeader extends Header<String> {
    /**
     * A colour resource id resolved through ContextCompat.getColor at bind time; -1 means unset.
     */
    private int color = -1;
    /**
     * Passed to TextView.setTextSize, whose unit is sp; only values above 0 are applied, so 0 also
     * keeps the layout size.
     */
    private int textSize = -1;

    private CommonHeader(String title) {
        super(title, "CommonHeader".hashCode(), R.layout.form_common_header_element);
        this.setTitle(title);
    }

    public static CommonHeader instance(String title) {
        return new CommonHeader(title);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        TextView textView = holder.getView(R.id.header);
        textView.setText(this.getTitle());
        if (this.color != -1) {
            textView.setTextColor(ContextCompat.getColor(this.getContext(), this.color));
        }
        if (this.textSize > 0) {
            textView.setTextSize(this.textSize);
        }
    }

    public CommonHeader setColor(int color) {
        this.color = color;
        return this;
    }

    public CommonHeader setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }
}
