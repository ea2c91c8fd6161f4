package com.brarato.base.utils;

import java.util.Arrays;

public class EqualUtils {

    /**
     * Null-safe equality; arrays compare by content.
     */
    public static boolean equals(Object a, Object b) {
        return Arrays.deepEquals(new Object[]{a}, new Object[]{b});
    }
}
