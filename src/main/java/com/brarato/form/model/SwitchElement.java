/*
 * Switch row holding a Boolean value; a null value shows as off.
 */
package com.brarato.form.model;

import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.R;

/**
 * 开关
 */
public final class SwitchElement extends Element<Boolean> {

    private SwitchElement(String tag) {
        super(tag, "SwitchElement".hashCode());
        setLayoutId(R.layout.form_switch_element);
    }

    public static SwitchElement newInstance(String tag) {
        return new SwitchElement(tag);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        holder.setText(R.id.elementTitle, getTitle());
        CompoundButton button = holder.getView(R.id.elementSwitch);
        // Clearing the listener before setChecked keeps a recycled row from writing the shown
        // state back into this element; it is reattached afterwards to store later toggles.
        button.setOnCheckedChangeListener(null);
        button.setChecked(Boolean.TRUE.equals(getValue()));
        button.setEnabled(!isDisabled());
        button.setOnCheckedChangeListener((b, checked) -> setValue(checked));
    }
}
