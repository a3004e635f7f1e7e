/*
 * Reports whether a string is null, empty, or only whitespace as defined by trim.
 */
package com.dortezo.app.utils;

public class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
