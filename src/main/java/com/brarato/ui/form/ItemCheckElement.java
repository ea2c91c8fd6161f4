/*
 * Form row that writes its title and its String value into two text views of its own layout; no
 * click handling is set here.
 */
package com.brarato.ui.form;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.form.model.Element;

/**
 * 标题+选择内容
 *
 */

public class ItemCheckElement extends Element<String> {


    public static ItemCheckElement createInstance(String title) {
        return new ItemCheckElement(title);
    }
    /**
     * Builds the row with a null title, which convert still writes into the title view.
     */
    public static ItemCheckElement createInstance() {
        return new ItemCheckElement(null);
    }
    private ItemCheckElement(String title) {
        super(title, "ItemCheckElement".hashCode());
        setLayoutId(R.layout.form_item_check_element);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);

        holder.setText(R.id.elementTitle, getTitle());
        holder.setText(R.id.elementValue, getValue());
    }

}
