package com.brarato.base.utils;

import java.util.Date;

public class IdCardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * Checks a mainland resident id number: 18 characters with a valid birth date and check digit,
     * or the old 15-digit form with a valid birth date.
     */
    public static boolean validateCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String card = idCard.trim().toUpperCase();
        if (card.matches("\\d{15}")) {
            return validBirth("19" + card.substring(6, 12));
        }
        if (!card.matches("\\d{17}[\\dX]") || !validBirth(card.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11] == card.charAt(17);
    }

    private static boolean validBirth(String yyyyMMdd) {
        Date date = DateConvertUtils.stringToDate(yyyyMMdd, "yyyyMMdd");
        return date != null && yyyyMMdd.equals(DateConvertUtils.dateToString(date, "yyyyMMdd"))
                && !date.after(new Date());
    }
}
