/*
 * Holds a Date picked from a dialog that shows a date picker and a time picker together. The
 * constructor wires three behaviours: the value sent to the server as a string in dateFormatter
 * under the tag, the displayed text in displayFormatter, and a click that opens the dialog. Each
 * time the dialog is built, its two pickers are stored in fields, set from the current value, and
 * read back in the positive callback to form the new Date.
 */
package com.brarato.form.model;

import android.graphics.Color;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brarato.base.utils.DateConvertUtils;
import com.brarato.form.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DateAndTimePickerElement extends BasePickerElement<Date> {

    /**
     * Package-private and read by the server-value lambda; with this default a pick of 2:30 PM on
     * 5 Jan 2017 is sent as "2017-01-05 14:30:00", with seconds at 00 because the dialog clears
     * them.
     */
    String dateFormatter = "yyyy-MM-dd HH:mm:ss";
    /**
     * Display text drops seconds, so the same pick shows as "2017-01-05 14:30".
     */
    private String displayFormatter = "yyyy-MM-dd HH:mm";
    private Date minDate;
    private Date maxDate;
    /**
     * Replaced on every dialog build; the positive callback reads these fields, so it sees the
     * pickers of the latest dialog.
     */
    private DatePicker datePicker;
    private TimePicker timePicker;

    private DateAndTimePickerElement(String tag) {
        super(tag, "DateAndTimePickerElement".hashCode());
        DateAndTimePickerElement element = this;
        // The server value is a one-entry map keyed by the tag; the double-brace form creates an
        // anonymous HashMap subclass.
        this.setValueToServer(e -> new HashMap<String, Object>() {{
            this.put(e.getTag(), DateConvertUtils.dateToString(element.getValue(), element.dateFormatter));
        }});
        this.setDisplayValue(d -> DateConvertUtils.dateToString(d, element.displayFormatter));
        this.onClick(v -> {
            element.showDateTimePicker();
        });
    }

    @NonNull
    public static DateAndTimePickerElement newInstance(@NonNull String tag) {
        return new DateAndTimePickerElement(tag);
    }

    /**
     * 设置提交到服务器时的时间格式
     *
     * @param dateFormatter 时间格式
     * @return 返回自身
     */
    public DateAndTimePickerElement setDateFormatter(String dateFormatter) {
        this.dateFormatter = dateFormatter;
        return this;
    }

    public DateAndTimePickerElement setDisplayFormatter(String displayFormatter) {
        this.displayFormatter = displayFormatter;
        return this;
    }

    public DateAndTimePickerElement setMinDate(Date minDate) {
        this.minDate = minDate;
        return this;
    }

    public DateAndTimePickerElement setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
        return this;
    }

    /**
     * Builds the dialog first, then finds and initialises the pickers inside its custom view, then
     * shows it; the pickers only exist after build.
     */
    private void showDateTimePicker() {
        DateAndTimePickerElement element = this;
        MaterialDialog dialog = new MaterialDialog.Builder(this.getForm().getContext())
                .title(this.getTitle())
                .customView(R.layout.date_time_picker, true)
                .negativeText("取消")
                .negativeColor(Color.GRAY)
                .positiveText("确定")
                .onPositive((d1, v1) -> {
                    // DatePicker.getMonth is zero-based like Calendar.MONTH, so it is passed on
                    // unchanged, and getCurrentHour returns 0–23 even in 12-hour display.
                    Integer year = element.datePicker.getYear();
                    Integer month = element.datePicker.getMonth();
                    Integer day = element.datePicker.getDayOfMonth();
                    Integer hour = element.timePicker.getCurrentHour();
                    Integer minute = element.timePicker.getCurrentMinute();

                    // The calendar starts from now and only the fields below are set; the picker
                    // chooses whole minutes, so seconds and milliseconds are cleared.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    element.setValue(calendar.getTime());
                })
                .build();

        // The true flag on customView wraps the layout in a scroll view, which is why the custom
        // view is cast to ScrollView before looking up the pickers.
        ScrollView container = (ScrollView) dialog.getCustomView();
        if (container != null) {
            datePicker = container.findViewById(R.id.datePicker);
            timePicker = container.findViewById(R.id.timePicker);

            Calendar calendar = Calendar.getInstance();
            // With no value yet, the dialog opens on the current date and time.
            Date date = this.getValue() == null ? new Date() : this.getValue();
            calendar.setTime(date);
            // 初始化日期
            datePicker.init(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    null);
            // 初始化时间
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            // Only the display switches to AM/PM; the hour read on confirm stays 0–23.
            timePicker.setIs24HourView(false);
            // 设置最大值最小值
            if (minDate != null) {
                // The limits are epoch milliseconds, applied only to the date picker, so the time
                // of day is not bounded.
                datePicker.setMinDate(minDate.getTime());
            }
            if (maxDate != null) {
                datePicker.setMaxDate(maxDate.getTime());
            }
        }

        dialog.show();

    }


}
