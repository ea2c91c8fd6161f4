/*
 * Date-range row whose end can be derived from the start by a chosen term. Up to four term buttons
 * are bound from the month list; tapping one stores the start plus that many months and redraws.
 * When the end is locked, a value-change hook recomputes the end from any new start, and the end
 * field loses its click handler.
 */
package com.brarato.ui.form;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.base.utils.DateUtils;
import com.brarato.form.R;
import com.brarato.form.model.DoubleDatePickerElement;
import com.brarato.form.model.helpers.DoubleDate;
import com.brarato.form.model.helpers.MonthItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 合同周期: 开始日期 + 按租期(MonthItem)得出结束日期; 租期锁定时结束日期不能手选
 */
public class ContractSpanFixedElement extends DoubleDatePickerElement {
    /**
     * Fixed button slots: terms past the fourth are not shown, and unused slots are hidden.
     */
    private static final int[] BUTTONS = {R.id.btn_one_month, R.id.btn_three_month, R.id.btn_six_month, R.id.btn_one_year};
    private final List<MonthItem> months;
    private MonthItem selectedMonth;
    private boolean endDisable;

    protected ContractSpanFixedElement(@NonNull String tag, List<MonthItem> months) {
        super(tag);
        this.months = months == null ? new ArrayList<>() : months;
        // The first term starts selected; with no terms nothing is selected and the lock hook does
        // nothing.
        this.selectedMonth = this.months.isEmpty() ? null : this.months.get(0);
        // While locked, each change re-derives the end from the start and the selected term's
        // month count, e.g. a 12-month term puts the end getDateStrLastMonthDate(start, 12).
        valueChange(e -> {
            DoubleDate value = getValue();
            if (endDisable && selectedMonth != null && value != null && value.getStartDate() != null) {
                setValue(new DoubleDate(value.getStartDate(),
                        DateUtils.getDateStrLastMonthDate(value.getStartDate(), selectedMonth.getMonth())));
            }
        });
    }

    /**
     * @param endDisable 为 true 时结束日期只能由租期得出
     */
    public ContractSpanFixedElement setEndDisable(boolean endDisable) {
        this.endDisable = endDisable;
        return this;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        if (endDisable) {
            // Clearing the listener after the base binding stops the end date from being picked by
            // hand.
            holder.getView(R.id.end_value).setOnClickListener(null);
        }
        for (int i = 0; i < BUTTONS.length; i++) {
            Button button = holder.getView(BUTTONS[i]);
            if (i >= months.size()) {
                button.setVisibility(View.GONE);
                continue;
            }
            MonthItem item = months.get(i);
            button.setVisibility(View.VISIBLE);
            button.setText(item.toString());
            // Reference comparison works here because selectedMonth is only ever taken from this
            // same list.
            button.setSelected(item == selectedMonth);
            button.setOnClickListener(v -> selectMonth(item));
        }
    }

    private void selectMonth(MonthItem item) {
        selectedMonth = item;
        DoubleDate value = getValue();
        // Without a start date, today is used: picking a 3-month term on an empty row fills in
        // today and the derived end.
        Date start = value == null || value.getStartDate() == null ? new Date() : value.getStartDate();
        setValue(new DoubleDate(start, DateUtils.getDateStrLastMonthDate(start, item.getMonth())));
        reload();
    }
}
