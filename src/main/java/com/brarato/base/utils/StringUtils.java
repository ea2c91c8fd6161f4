package com.brarato.base.utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class StringUtils {

    /**
     * Birthday ("yyyy-MM-dd"), age and sexCode ("M" or "F") read from an 18-digit id number (or a
     * 15-digit one); an empty map when the number is too short.
     */
    public static Map<String, String> getBirAgeSex(String idNum) {
        Map<String, String> map = new HashMap<>();
        if (idNum == null) {
            return map;
        }
        String card = idNum.trim();
        String birth;
        char sexDigit;
        if (card.length() == 18) {
            birth = card.substring(6, 14);
            sexDigit = card.charAt(16);
        } else if (card.length() == 15) {
            birth = "19" + card.substring(6, 12);
            sexDigit = card.charAt(14);
        } else {
            return map;
        }
        String year = birth.substring(0, 4);
        map.put("birthday", year + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8));
        try {
            map.put("age", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(year)));
        } catch (NumberFormatException ignored) {
            // no age for a malformed year
        }
        map.put("sexCode", (sexDigit - '0') % 2 == 0 ? "F" : "M");
        return map;
    }

    /**
     * The items joined with commas, e.g. [1, 2, 3] gives "1,2,3"; "" for null.
     */
    public static String arrayToString(Object[] array) {
        if (array == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : array) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
