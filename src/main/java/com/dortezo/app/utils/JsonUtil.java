/*
 * Converts a JSON string into an instance of a given class with Gson, returning null for null
 * input or input that StringUtil.isNullOrEmpty rejects.
 */
package com.dortezo.app.utils;

import com.google.gson.Gson;

public class JsonUtil {


    public static <T> T getJsonData(String jsonData, Class<T> clazz) {
        T mData = null;
        if (jsonData != null && !StringUtil.isNullOrEmpty(jsonData)) {
            Gson gson = new Gson();
            // Parse errors here are not caught and reach the caller.
            mData = gson.fromJson(jsonData, clazz);
        }
        return mData;
    }


    /**
     * 解析失败时返回 null
     */
    public static <T> T jsonToObj(String jsonData, Class<T> clazz) {
        T mData = null;
        if (jsonData != null && !StringUtil.isNullOrEmpty(jsonData)) {
            Gson gson = new Gson();
            try {
                mData = gson.fromJson(jsonData, clazz);
            } catch (Exception e) {
                e.printStackTrace();
                mData = null;
            }
        }
        return mData;
    }

  
}
