/*
 * Builds the shared picker row: title, a value that falls back to a hint, and an arrow, all drawn
 * in the disabled or enabled style. Because each value change redraws the row, subclasses only
 * decide what a click does and what the display text is.
 */
package com.brarato.form.model;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.R;

/**
 * 选择类表单项的行: 标题、展示值(或未选择提示)与右箭头; 子类在点击时打开各自的选择器
 */
public abstract class BasePickerElement<T> extends Element<T> {

    protected BasePickerElement(String tag, int type) {
        super(tag, type);
        setLayoutId(R.layout.form_picker_element);
        // The pickers set their value without redrawing: the row shows each new value.
        valueChange(e -> reload());
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        holder.setText(R.id.elementTitle, getTitle());
        TextView value = holder.getView(R.id.elementValue);
        // The same getDisplayValue call supplies the text when a value exists and the hint when it
        // is null.
        value.setText(getValue() == null ? null : getDisplayValue());
        value.setHint(getValue() == null ? getDisplayValue() : null);
        value.setTextColor(ContextCompat.getColor(getContext(), isDisabled() ? R.color.fontLight : R.color.fontDark));
        // INVISIBLE rather than GONE, so the hidden arrow still takes up its space in the row.
        holder.getView(R.id.elementArrow).setVisibility(isDisabled() ? View.INVISIBLE : View.VISIBLE);
    }
}
