/*
 * Adds a private constructor, a factory and setter overrides to ContractSpanFixedElement. Each
 * override calls the parent setter first and then returns this subtype, so chained calls keep the
 * narrower type. The months list passes unchanged to the parent.
 */
package com.brarato.form.model;

import androidx.annotation.NonNull;

import com.brarato.form.model.helpers.MonthItem;
import com.brarato.ui.form.ContractSpanFixedElement;

import java.util.List;

/**
 * 开始日期 + 按租期快捷选择结束日期
 */
public class DoubleDatePickerElement2 extends ContractSpanFixedElement {

    private DoubleDatePickerElement2(@NonNull String tag, List<MonthItem> months) {
        super(tag, months);
    }

    @NonNull
    public static DoubleDatePickerElement2 newInstance(@NonNull String tag, List<MonthItem> months) {
        return new DoubleDatePickerElement2(tag, months);
    }

    @Override
    public DoubleDatePickerElement2 setStartTitle(@NonNull String startTitle) {
        super.setStartTitle(startTitle);
        return this;
    }

    @Override
    public DoubleDatePickerElement2 setEndTitle(@NonNull String endTitle) {
        super.setEndTitle(endTitle);
        return this;
    }

    @Override
    public DoubleDatePickerElement2 setEndDisable(boolean endDisable) {
        super.setEndDisable(endDisable);
        return this;
    }
}
