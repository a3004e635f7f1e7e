/*
 * Turns a picked image Uri into a usable file path and decodes image files at a reduced size.
 * getPath tries a plain file path first, then the MediaStore DATA column, and finally copies the
 * content into a fixed file in the app cache. scaleBitmap first reads only the image bounds to
 * pick a power-of-two sample size, then decodes and shrinks the result to fit inside w×h. Both
 * methods log failures or return null instead of throwing.
 */
package com.dortezo.app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FilesUtils {

    /**
     * 相册返回的 Uri 对应的文件路径。file:// 直接取路径；content:// 先查 MediaStore 的 DATA 列，
     * 查不到就把内容复制到缓存目录，返回那个文件的路径。
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a bare file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                // moveToFirst returns false on an empty cursor, which drops through to the copy
                // fallback.
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // getColumnIndex returns -1 when the provider does not offer the DATA column.
                    if (index >= 0) {
                        String path = cursor.getString(index);
                        // A DATA path that no longer exists on disk, or cannot be seen, is skipped
                        // so the caller never gets a dead path.
                        if (path != null && new File(path).exists()) {
                            return path;
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("FilesUtils", "query failed: " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Reached whenever no usable DATA path was found, including after a query exception.
            return copyToCache(context, uri);
        }
        // Any other scheme, such as http, gives null.
        return null;
    }

    /**
     * Copies the Uri's bytes into the cache and returns the copy's absolute path, or null when the
     * stream cannot be opened or copying fails.
     */
    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // The name is fixed, so each call overwrites the previous copy; a path returned
            // earlier then points to the newest picked image.
            File file = new File(context.getCacheDir(), "picked_image");
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream; n counts the bytes actually filled, which can be
            // fewer than the buffer size.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.d("FilesUtils", "copy failed: " + e);
            return null;
        } finally {
            // Both streams are closed in one try, so an exception from in.close() skips
            // out.close().
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 按 w×h 缩小解码图片（先 inSampleSize，再按比例缩放到 w×h 之内）；解码失败返回 null
     */
    public static Bitmap scaleBitmap(String path, int w, int h) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight without allocating pixels; they stay
        // at -1 or 0 if the file cannot be read.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (options.outWidth > 0 && options.outHeight > 0) {
            // Doubles the sample while the next halving still covers w×h. Example: 4000×3000 with
            // w=1000, h=750 gives 2 (2000≥1000, 1500≥750), then 4 (1000≥1000, 750≥750), then stops
            // because 500<1000, so sample is 4.
            while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // The real decode returns null for a missing or undecodable file, which the next check
        // passes on.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The smaller ratio keeps the aspect ratio while fitting both limits; e.g. 1000×800 into
        // 1000×750 gives min(1.0, 0.9375) = 0.9375.
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        // A bitmap already within w×h is returned unscaled; it is never enlarged.
        if (scale >= 1f) {
            return bitmap;
        }
        // Rounding can reach 0 for a thin image, so each side is held at least 1 pixel: 1000×800
        // at 0.9375 becomes 938×750.
        int newW = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int newH = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
        // createScaledBitmap can return the same object, which must not be recycled then.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
