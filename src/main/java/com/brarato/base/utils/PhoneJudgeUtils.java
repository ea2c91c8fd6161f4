package com.brarato.base.utils;

public class PhoneJudgeUtils {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNum(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
