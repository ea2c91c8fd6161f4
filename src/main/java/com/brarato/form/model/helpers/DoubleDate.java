/*
 * Holds a start date and an end date as one value. Both fields stay mutable, so an instance can be
 * built empty and filled through the setters. equals compares both fields through
 * EqualUtils.equals. hashCode is 31 times the start's hash plus the end's hash, with a null date
 * counting as 0. A null start and end therefore hash to 0. Being Serializable lets it be put into
 * an Intent or Bundle extra.
 */
package com.brarato.form.model.helpers;

import com.brarato.base.utils.EqualUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 开始与结束日期
 */
public class DoubleDate implements Serializable {
    private Date startDate;
    private Date endDate;

    public DoubleDate() {
    }

    public DoubleDate(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DoubleDate)) return false;
        DoubleDate that = (DoubleDate) o;
        return EqualUtils.equals(startDate, that.startDate) && EqualUtils.equals(endDate, that.endDate);
    }

    @Override
    public int hashCode() {
        return 31 * (startDate == null ? 0 : startDate.hashCode()) + (endDate == null ? 0 : endDate.hashCode());
    }

    @Override
    public String toString() {
        return "DoubleDate{startDate=" + startDate + ", endDate=" + endDate + '}';
    }
}
