/*
 * Holds a start and end date pair (DoubleDate) with two tappable value fields and four quick-range
 * buttons. Each bind renders both dates, or "请选择" for a missing one, and wires listeners. Each
 * date's dialog is bounded by the other date of the pair and by the configured min or max. Every
 * change goes through setStartValue or setEndValue, which store a new DoubleDate and call reload.
 * The quick buttons fill one side from the other by a month offset computed with DateUtils.
 */
package com.brarato.form.model;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.brarato.base.utils.DateConvertUtils;
import com.brarato.base.utils.DateUtils;
import com.brarato.base.utils.TextViewUtil;
import com.brarato.form.R;
import com.brarato.form.model.helpers.DoubleDate;

import java.util.Calendar;
import java.util.Date;

/**
 * 双日期选择控件
 * 默认显示格式为2017-01-05, 设置dateFormatter可自定义日期的显示格式
 */
public class DoubleDatePickerElement extends Element<DoubleDate> {
    // 标题
    private String startTitle = "开始时间";
    /**
     * Shown above the end value; startTitle above it is the counterpart for the start value.
     */
    private String endTitle = "结束时间";
    // 时间格式
    private String dateFormatter = "yyyy-MM-dd";

    // 最小时间
    private Date miniDate;
    // 最大时间
    private Date maxDate;
    // 禁用日
    private Calendar[] disableCalendars;

    /**
     * Protected, so subclasses can build it; others use newInstance.
     */
    protected DoubleDatePickerElement(@NonNull String tag) {
        super(tag, "DoubleDatePickerElement".hashCode());
        this.setLayoutId(R.layout.form_double_date_element);
    }

    @NonNull
    public static DoubleDatePickerElement newInstance(@NonNull String tag) {
        return new DoubleDatePickerElement(tag);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        holder.setText(R.id.start_title, startTitle)
                .setText(R.id.end_title, endTitle);
        TextView startDate = holder.getView(R.id.start_value);
        TextView endDate = holder.getView(R.id.end_value);

        // The start title always gets a star, while the end title gets one only when rules are set
        // (see below).
        TextViewUtil.addStarOnText(
                holder.getView(R.id.start_title), ContextCompat.getColor(this.getContext(), R.color.primary)
        );

        // Read once per bind; the click listeners below use this snapshot rather than calling
        // getValue at click time.
        DoubleDate value = this.getValue();
        if (value != null) {
            Date start = value.getStartDate();
            Date end = value.getEndDate();
            startDate.setText(start == null ? "请选择" : DateConvertUtils.dateToString(start, dateFormatter));
            endDate.setText(end == null ? "请选择" : DateConvertUtils.dateToString(end, dateFormatter));
        } else {
            startDate.setText("请选择");
            endDate.setText("请选择");
        }

        AppCompatTextView startDateTv = holder.getView(R.id.start_value);
        AppCompatTextView endDateTv = holder.getView(R.id.end_value);
        DoubleDatePickerElement that = this;

        // 开始时间的点击
        startDateTv.setOnClickListener(v -> {
            // The start dialog is bounded below by the configured min and above by the current end
            // date; the configured max is not applied here. With an end of 20 Jun, no start after
            // 20 Jun can be picked.
            Date min = this.miniDate;
            Date max = null;
            if (value != null && value.getEndDate() != null) {
                max = value.getEndDate();
            }
            that.showDatePickerDialog(true, min, max);
        });
        // 结束时间点击
        endDateTv.setOnClickListener(v -> {
            // The end dialog is bounded below by the current start date and above by the
            // configured max; the configured min is not applied here.
            Date min = null;
            if (value != null && value.getStartDate() != null) {
                min = value.getStartDate();
            }
            that.showDatePickerDialog(false, min, this.maxDate);
        });

        // 获取相应的时间
        Button oneMonthButton = holder.getView(R.id.btn_one_month);
        Button threeMonthButton = holder.getView(R.id.btn_three_month);
        Button sixMonthButton = holder.getView(R.id.btn_six_month);
        Button oneYearButton = holder.getView(R.id.btn_one_year);

        // The argument is a month count: 1, 3, 6 or 12 for the one-year button.
        oneMonthButton.setOnClickListener(v -> {
            that.getIntervalTime(1);
        });
        threeMonthButton.setOnClickListener(v -> {
            that.getIntervalTime(3);
        });
        sixMonthButton.setOnClickListener(v -> {
            that.getIntervalTime(6);
        });
        oneYearButton.setOnClickListener(v -> {
            that.getIntervalTime(12);
        });

        if (!this.getRules().isEmpty()) {
            // 添加规则时增加*号
            TextViewUtil.addStarOnText(holder.getView(R.id.end_title), ContextCompat.getColor(this.getContext(), R.color.primary));
        }
    }

    /**
     * Picks one of three cases. With no value, the start is today and the end is today offset by
     * month. When only the end is set, the start is the end offset by -month. In every other case,
     * the end is the start offset by month. In the second case, the 3-month button with an end of
     * 30 Jun passes (30 Jun, -3) to DateUtils.
     */
    private void getIntervalTime(int month) {
        DoubleDate value = this.getValue();
        if (value == null) {
            this.setStartValue(new Date());
            this.setEndValue(DateUtils.getDateStrLastMonthDate(new Date(), month));
        } else if (value.getStartDate() == null && value.getEndDate() != null) {
            this.setStartValue(DateUtils.getDateStrLastMonthDate(value.getEndDate(), -month));
        } else {
            this.setEndValue(DateUtils.getDateStrLastMonthDate(value.getStartDate(), month));
        }
    }

    /**
     * Writes the date into the held DoubleDate (or a new one), then passes a fresh copy to
     * setValue and calls reload so the row is redrawn.
     */
    private void setStartValue(Date date) {
        DoubleDate value = this.getValue();
        if (value == null) {
            value = new DoubleDate();
        }
        value.setStartDate(date);
        this.setValue(new DoubleDate(value.getStartDate(), value.getEndDate()));
        this.reload();
    }

    /**
     * Mirror of setStartValue for the end date.
     */
    private void setEndValue(Date date) {
        DoubleDate value = this.getValue();
        if (value == null) {
            value = new DoubleDate();
        }
        value.setEndDate(date);
        this.setValue(new DoubleDate(value.getStartDate(), value.getEndDate()));
        this.reload();
    }


    /**
     * The dialog opens on the side's current date, or today when that side or the whole value is
     * unset.
     */
    private void showDatePickerDialog(boolean isStartDate, Date miniDate, Date maxDate) {
        Calendar calendar = Calendar.getInstance();
        if (this.getValue() != null) {
            Date start = this.getValue().getStartDate();
            Date end = this.getValue().getEndDate();
            if (isStartDate) {
                calendar.setTime(start == null ? new Date() : start);
            } else {
                calendar.setTime(end == null ? new Date() : end);
            }
        } else {
            calendar.setTime(new Date());
        }

        DoubleDatePickerElement that = this;
        // monthOfYear is zero-based like Calendar.MONTH. The time of day of calendar is kept from the
        // date it opened on.
        DatePickerDialog dialog = DatePickerDialog.newInstance((view, year, monthOfYear, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The picked date goes through setStartValue or setEndValue, so the value is replaced
            // and the row reloads.
            if (isStartDate) {
                that.setStartValue(calendar.getTime());
            } else {
                that.setEndValue(calendar.getTime());
            }
        },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // The library takes Calendar bounds, so each Date is wrapped in one.
        if (miniDate != null) {
            Calendar miniC = Calendar.getInstance();
            miniC.setTime(miniDate);
            dialog.setMinDate(miniC);
        }

        if (maxDate != null) {
            Calendar maxC = Calendar.getInstance();
            maxC.setTime(maxDate);
            dialog.setMaxDate(maxC);
        }

        // Disabled days are passed through as given; null leaves every day enabled.
        if (this.disableCalendars != null) {
            dialog.setDisabledDays(this.disableCalendars);
        }

        // The context must be a FragmentActivity because the dialog is a fragment; any other
        // context makes this cast throw ClassCastException.
        dialog.show(((androidx.fragment.app.FragmentActivity) this.getContext()).getSupportFragmentManager(), "contract_time");
    }

    /**
     * 设置时间的格式
     *
     * @param dateFormatter 格式，默认为yyyy-MM-dd
     * @return 返回自身
     */
    public DoubleDatePickerElement setDateFormatter(@NonNull String dateFormatter) {
        this.dateFormatter = dateFormatter;
        return this;
    }


    /**
     * 设置开始时间标题
     *
     * @param startTitle 开始时间标题
     * @return 返回自身
     */
    public DoubleDatePickerElement setStartTitle(@NonNull String startTitle) {
        this.startTitle = startTitle;
        return this;
    }

    /**
     * 设置结束时间标题
     *
     * @param endTitle 结束时间标题
     * @return 返回自身
     */
    public DoubleDatePickerElement setEndTitle(@NonNull String endTitle) {
        this.endTitle = endTitle;
        return this;
    }

    /**
     * 设置可选择时间的最小值
     *
     * @param miniDate 最小值
     * @return 返回自身
     */
    public DoubleDatePickerElement setMiniDate(@NonNull Date miniDate) {
        this.miniDate = miniDate;
        return this;
    }

    /**
     * 设置可选择时间的最大值
     *
     * @param maxDate 最大值
     * @return 返回自身
     */
    public DoubleDatePickerElement setMaxDate(@NonNull Date maxDate) {
        this.maxDate = maxDate;
        return this;
    }

    public Calendar[] getDisableCalendars() {
        return disableCalendars;
    }

    public DoubleDatePickerElement setDisableCalendars(Calendar[] disableCalendars) {
        this.disableCalendars = disableCalendars;
        return this;
    }

}
