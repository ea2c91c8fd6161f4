/*
 * Form row that writes only its String value, into the version text view of its layout; the title
 * is never bound in this class.
 */
package com.brarato.ui.form;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.form.model.Element;

/**
 * 版本信息
 *
 */

public class ItemVersionElement extends Element<String> {


    public static ItemVersionElement createInstance(String title) {
        return new ItemVersionElement(title);
    }
    public static ItemVersionElement createInstance() {
        return new ItemVersionElement(null);
    }
    private ItemVersionElement(String title) {
        super(title, "ItemVersionElement".hashCode());
        setLayoutId(R.layout.form_item_version_element);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);

        // Only the value is shown, so a null title from the no-argument factory has no visible
        // effect.
        holder.setText(R.id.tv_version, getValue());
    }

}
