package com.dortezo.app.utils;

public class MyToken {

    public static String getToken() {
        String token = "YOUR_TOKEN";

        return token;
    }
}
