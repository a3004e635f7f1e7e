package com.dortezo.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortezo.app.application.BaseApplication;

/**
 * The app's settings file ("dortezo"). Static and without init: the Context is the application
 * instance. put* go into a pending editor that commit() writes.
 */
public class SharePrefUtil {

    private static final String FILE_NAME = "dortezo";

    private static SharedPreferences.Editor editor;
    private static Context editorContext;

    private static SharedPreferences getPrefs() {
        return BaseApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor() {
        Context context = BaseApplication.getInstance();
        // A new application instance (a new process, or a new test) gets its own editor.
        if (editor == null || editorContext != context) {
            editor = getPrefs().edit();
            editorContext = context;
        }
        return editor;
    }

    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public static int getInt(String key) {
        return getPrefs().getInt(key, 0);
    }

    public static void putString(String key, String value) {
        getEditor().putString(key, value);
    }

    public static void putInt(String key, int value) {
        getEditor().putInt(key, value);
    }

    public static void commit() {
        getEditor().commit();
        editor = null;
    }
}
