/*
 * A quick duration in months whose label switches to whole years when the count divides by 12.
 */
package com.brarato.form.model.helpers;

/**
 * 快捷时长(月)
 */
public class MonthItem {
    private final int month;

    public MonthItem(int month) {
        this.month = month;
    }

    public int getMonth() {
        return month;
    }

    @Override
    public String toString() {
        // 24 gives "2年" and 6 gives "6个月"; 0 also divides by 12, so it reads "0年".
        return month % 12 == 0 ? month / 12 + "年" : month + "个月";
    }
}
