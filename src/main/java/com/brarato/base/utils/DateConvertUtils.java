/*
 * Converts between dates, text and time stamps, and finds day, month and year boundaries. Every
 * format and parse uses a new SimpleDateFormat in the China locale, so no formatter is shared
 * between threads and the output does not follow the device locale.
 */
package com.brarato.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateConvertUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd";

    /**
     * @return null when the text is null or does not match the pattern
     */
    public static Date stringToDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // The formatter is lenient by default, so "2024-02-30" parses as March 1, and parse
            // may ignore text after a match.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date stringToDate(String text) {
        return stringToDate(text, DEFAULT_PATTERN);
    }

    /**
     * @return "" for a null date
     */
    public static String dateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String dateToString(Date date) {
        return dateToString(date, DEFAULT_PATTERN);
    }

    /**
     * Formats a millisecond time stamp; "" for null.
     */
    public static String timeStampToDate(Long timeStamp, String pattern) {
        if (timeStamp == null) {
            return "";
        }
        return dateToString(new Date(timeStamp), pattern);
    }

    public static boolean isSameDate(Date d1, Date d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        // Compares the yyyy-MM-dd texts, so times of day are ignored.
        return dateToString(d1).equals(dateToString(d2));
    }

    public static Date getDayAfter(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding one day rolls over months and years, so Jan 31 gives Feb 1, and the time of day
        // is kept.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public static Date getFirstDayOfMonth(Date date) {
        Calendar calendar = startOfDay(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public static Date getLastDayOfMonth(Date date) {
        Calendar calendar = startOfDay(date);
        // getActualMaximum gives the month's own length, 29 for February 2024.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    public static Date getFirstDayOfYear(Date date) {
        Calendar calendar = startOfDay(date);
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTime();
    }

    /**
     * Sets the time to midnight in the default time zone, so the month and year helpers return the
     * start of that day.
     */
    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
