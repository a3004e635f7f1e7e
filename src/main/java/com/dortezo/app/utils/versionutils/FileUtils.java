/*
 * Decides where downloaded APK files are stored and cleans them up. getApkDir picks the app's
 * external "apk" folder when external storage is mounted, else the cache folder, and creates it if
 * needed; getAPKFilePath names the file after the last part of the download URL, and
 * deleteApkFiles removes every .apk file in that same folder.
 */
package com.dortezo.app.utils.versionutils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.dortezo.app.application.BaseApplication;

import java.io.File;

/**
 * 安装包存放目录：外部存储可用时为应用外部文件目录下的 apk 子目录，否则为缓存目录。
 */
public class FileUtils {

    private static File getApkDir() {
        Context context = BaseApplication.getInstance();
        File dir = null;
        // getExternalFilesDir can still return null when storage is mounted, which the next check
        // covers.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir("apk");
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // mkdirs failing is not checked, so a later write into dir is where that shows up.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 下载地址对应的本地文件路径，文件名取地址的最后一段（不以 .apk 结尾时补上）
     */
    public static String getAPKFilePath(String url) {
        String name = null;
        if (url != null) {
            name = Uri.parse(url).getLastPathSegment();
        }
        // A null URL or one with no path segment falls back to "update.apk".
        if (name == null || name.length() == 0) {
            name = "update.apk";
        }
        // The check ignores case, so "App.APK" is kept while a segment "app-2" becomes
        // "app-2.apk".
        if (!name.toLowerCase().endsWith(".apk")) {
            name = name + ".apk";
        }
        return new File(getApkDir(), name).getAbsolutePath();
    }

    /**
     * 删除目录里的 .apk 文件
     */
    public static void deleteApkFiles() {
        // listFiles returns null when the folder cannot be read.
        File[] files = getApkDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only regular files ending in .apk, in any case, are removed; subfolders and other
            // files stay.
            if (file.isFile() && file.getName().toLowerCase().endsWith(".apk")) {
                file.delete();
            }
        }
    }
}
