/*
 * Holds a Date picked through the platform DatePickerDialog. The constructor sets the server value
 * as the date formatted with dateFormatter under the tag, and makes a click open the dialog. The
 * same formatter drives the displayed text. Optional min and max dates bound the picker.
 */
package com.brarato.form.model;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import androidx.annotation.NonNull;

import com.brarato.base.utils.DateConvertUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 日期选择控件
 * 当选择日期之后,默认返回格式为2017-01-05的HashMap, 设置dateFormatter可自定义 返回日期的格式
 */
public final class DatePickerElement extends BasePickerElement<Date> {
    /**
     * Package-private; used both for the server map and for getDisplayValue, so 5 Jan 2017 becomes
     * "2017-01-05" in both places.
     */
    String dateFormatter = "yyyy-MM-dd";
    private Date miniDate;
    private Date maxDate;

    private DatePickerElement(String tag) {
        super(tag, "DatePickerElement".hashCode());
        DatePickerElement element = this;
        this.setValueToServer(e -> new HashMap<String, Object>() {{
            this.put(e.getTag(), DateConvertUtils.dateToString(element.getValue(), element.dateFormatter));
        }});
        this.onClick(v -> {
            element.showDatePickerDialog();
        });
    }

    /**
     * 创建一个 DatePickerElement 实例
     *
     * @param tag tag
     * @return 返回 DatePickerElement 实例
     */
    @NonNull
    public static DatePickerElement createInstance(@NonNull String tag) {
        return new DatePickerElement(tag);
    }

    /**
     * 设置服务端需要的日期字符串的格式
     *
     * @param dateFormatter 格式
     * @return 返回自身
     */
    public DatePickerElement setDateFormatter(String dateFormatter) {
        this.dateFormatter = dateFormatter;
        return this;
    }


    public DatePickerElement setMiniDate(Date miniDate) {
        this.miniDate = miniDate;
        return this;
    }

    public DatePickerElement setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
        return this;
    }

    private void showDatePickerDialog() {
        // The lambda captures this calendar, so only year, month and day change on pick; the time
        // of day stays that of the old value, or of now when there was none.
        Calendar calendar = Calendar.getInstance();
        Date date = this.getValue() == null ? new Date() : this.getValue();
        calendar.setTime(date);
        DatePickerElement element = this;
        DatePickerDialog dialog = new DatePickerDialog(this.getContext(),
                (view, year, month, dayOfMonth) -> {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    element.setValue(calendar.getTime());
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // When the min lies after the max, the min is set to the max, so only the max day stays
        // selectable; for example, a min of 10 Mar and a max of 1 Mar leave only 1 Mar.
        if (miniDate != null) {
            if(maxDate!= null && miniDate.getTime() > maxDate.getTime()) {
                dialog.getDatePicker().setMinDate(maxDate.getTime());
            } else {
                dialog.getDatePicker().setMinDate(miniDate.getTime());
            }

        }
        // Applied after the min, so the max is always as configured.
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.getTime());
        }

        dialog.show();
    }

    /**
     * A null value defers to the parent's display text; otherwise the date is shown in the server
     * format.
     */
    @Override
    public String getDisplayValue() {
        if (this.getValue() == null) {
            return super.getDisplayValue();
        }
        return DateConvertUtils.dateToString(this.getValue(), this.dateFormatter);
    }

}
