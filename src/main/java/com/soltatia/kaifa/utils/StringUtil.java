package com.soltatia.kaifa.utils;

public class StringUtil {

    /** True for null or text of white space only. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean notEmpty(String str) {
        return !isEmpty(str);
    }
}
