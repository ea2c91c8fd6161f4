package com.brarato.base.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtils {

    /**
     * Money text with thousands separators and two decimals, e.g. 1234.5 gives "1,234.50";
     * null or an unreadable value gives "0.00".
     */
    public static String formatNum(Object number) {
        return new DecimalFormat("#,##0.00").format(parse(number == null ? null : number.toString()));
    }

    /**
     * Reads a number written with or without thousands separators; 0 when it cannot.
     */
    public static BigDecimal parse(String text) {
        if (text == null) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Drops trailing zeros and a trailing dot: "12.50" gives "12.5", "3.00" gives "3".
     */
    public static String subZeroAndDot(String text) {
        if (text != null && text.indexOf('.') > 0) {
            text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return text;
    }

    /**
     * Two-decimal amount without separators, e.g. 12.5 gives "12.50".
     */
    public static String totalAmount(double amount) {
        return new DecimalFormat("0.00").format(amount);
    }
}
