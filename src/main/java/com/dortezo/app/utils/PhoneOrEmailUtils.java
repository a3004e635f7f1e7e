/*
 * Checks that a string is an 11-digit mobile number starting with 1 and a second digit from 3 to
 * 9.
 */
package com.dortezo.app.utils;

import java.util.regex.Pattern;

public class PhoneOrEmailUtils {

    /**
     * Anchored at both ends, so extra spaces or a +86 prefix make the match fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 11 位手机号，1[3-9] 开头
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
