package com.brarato.base.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtils {

    /**
     * Last day of a span of month months from date (month &gt; 0), or the first day of a span
     * that ends on date (month &lt; 0): 2024-01-01 and 12 give 2024-12-31, and back.
     */
    public static Date getDateStrLastMonthDate(Date date, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, month);
        calendar.add(Calendar.DAY_OF_MONTH, month >= 0 ? -1 : 1);
        return calendar.getTime();
    }

    /**
     * Every day from start to end (both "yyyy-MM-dd", inclusive); empty when either is missing.
     */
    public static List<Calendar> dateRangeToCalendars(String start, String end) {
        List<Calendar> list = new ArrayList<>();
        Date startDate = DateConvertUtils.stringToDate(start);
        Date endDate = DateConvertUtils.stringToDate(end);
        if (startDate == null || endDate == null) {
            return list;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(startDate);
        while (!day.getTime().after(endDate)) {
            list.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }
}
