/*
 * Two helpers used when sending data out: getBitmap fetches an image from an HTTP URL on a
 * short-lived background thread while the calling thread waits at most 3 seconds for the result,
 * and encodeBase64File reads a whole file and returns its Base64 text without line breaks.
 */
package com.dortezo.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class ImageUtils {

    /**
     * Used for the connect timeout, the read timeout and the caller's wait alike.
     */
    private static final int TIMEOUT_MS = 3000;

    /**
     * 取网络图片（分享缩略图）。在主线程调用：下载放到后台线程，最多等 3 秒；任何失败都返回 null。
     */
    public static Bitmap getBitmap(final String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        // The download runs in a FutureTask so the caller can wait for it with a time limit and
        // cancel it.
        FutureTask<Bitmap> task = new FutureTask<Bitmap>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                try {
                    // A non-200 status, redirects included, yields null rather than an error.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    InputStream in = conn.getInputStream();
                    try {
                        // decodeStream returns null when the bytes are not an image.
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } finally {
                    conn.disconnect();
                }
            }
        });
        Thread thread = new Thread(task, "ImageUtils.getBitmap");
        // A daemon thread does not keep the process alive if a download is still stuck after the
        // caller gave up.
        thread.setDaemon(true);
        thread.start();
        try {
            // Because connecting and reading each have their own 3-second limit, the download can
            // outlast this wait; the caller then gets null.
            return task.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            // cancel(true) interrupts the worker, but a blocking socket read may only end at its
            // own timeout.
            task.cancel(true);
            Log.d("ImageUtils", "getBitmap failed: " + url + " " + e);
            return null;
        }
    }

    /**
     * 文件内容的 Base64（NO_WRAP，无换行），作为表单字段上传
     */
    public static String encodeBase64File(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        try {
            // The buffer is sized from the file length; the cast to int assumes the file is below
            // 2 GB.
            byte[] buffer = new byte[(int) file.length()];
            int off = 0;
            // read may fill fewer bytes than requested, so it loops until the buffer is full or
            // the stream ends early.
            while (off < buffer.length) {
                int n = in.read(buffer, off, buffer.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            // Encodes only the off bytes actually read, so a file that shrank while being read
            // gives no trailing zero bytes.
            return Base64.encodeToString(buffer, 0, off, Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }
}
