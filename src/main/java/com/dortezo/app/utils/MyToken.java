/*
 * Supplies the token string through getToken as a fixed literal.
 */
package com.dortezo.app.utils;

public class MyToken {

    public static String getToken() {
        return "YOUR_TOKEN";
    }
}
