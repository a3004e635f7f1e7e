/*
 * Downloads a file over HTTP with a shared OkHttp client and hands an APK to the system installer.
 * startDownload shows an optional progress dialog, enqueues a GET, streams the body into a ".part"
 * file on OkHttp's worker thread and renames it to the target when done. Every outcome goes
 * through finish, which deletes the partial file on failure and posts to the main thread to
 * dismiss the dialog and then either call onSuccess or show a failure toast. installApk is called
 * separately, typically from onSuccess, with the finished file.
 */
package com.dortezo.app.utils.versionutils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.dortezo.app.utils.MyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件（安装包）并交给系统安装器。
 */
public class FileDownloadUtils {

    public interface OnCallBack {
        /** 下载完成（主线程） */
        void onSuccess();
    }

    /**
     * Created lazily and shared by all downloads, so they use one connection pool.
     */
    private static OkHttpClient client;

    /**
     * synchronized so two first calls on different threads cannot build two clients.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(30000L, TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }

    /**
     * 后台 GET url，写入 path（先写 path.part，完成后改名），成功后在主线程回调 onSuccess。
     *
     * @param showProgress 是否显示下载进度框（context 须为 Activity）
     */
    public static void startDownload(final Context context, String url, final String path,
                                     boolean showProgress, final OnCallBack callBack) {
        // OkHttp callbacks run on a background thread, so UI work goes through this main-looper
        // handler.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ProgressDialog dialog = null;
        // The dialog cannot be cancelled, so it stays until finish dismisses it.
        if (showProgress) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("正在下载……");
            dialog.setCancelable(false);
            dialog.show();
        }
        // Copied into a final variable so the anonymous callback can capture it.
        final ProgressDialog progressDialog = dialog;
        final File target = new File(path);
        // Writing to a side file means a broken download never leaves a truncated file at path.
        final File part = new File(path + ".part");

        Request request = new Request.Builder().url(url).get().build();
        // enqueue returns at once; this method does not wait for the download.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(false, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status is turned into an exception so it takes the same failure
                    // path as a network error.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Creates the target folder if it is missing; mkdirs failing is not checked
                    // here, and the following FileOutputStream then fails.
                    File dir = target.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        // The output is closed before the rename so all bytes are on disk first.
                        out.close();
                        in.close();
                    }
                    // Some file systems refuse to rename onto an existing file, so the old target
                    // is deleted first.
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!part.renameTo(target)) {
                        throw new IOException("rename failed: " + target);
                    }
                    finish(true, null);
                } catch (Exception e) {
                    finish(false, e);
                } finally {
                    // Always closes the response, whether the copy succeeded or threw.
                    response.close();
                }
            }

            // The single exit for success and failure; it runs on the OkHttp thread and posts
            // everything else to the main thread.
            private void finish(final boolean ok, final Exception e) {
                if (!ok) {
                    Log.e("FileDownloadUtils", "download failed: " + e);
                    // Removes the partial file so a later attempt starts from nothing.
                    part.delete();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isShowing guards against dismissing a dialog that is already gone.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (ok) {
                            if (callBack != null) {
                                callBack.onSuccess();
                            }
                        } else {
                            // Failures only show a toast; the callback is never told about them.
                            MyToast.showToast(context, "下载失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * 用系统安装器打开安装包
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".fileprovider", so a provider with exactly that
        // authority must be declared and must cover the file's folder, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows starting from a non-activity context; the read grant lets the installer
        // open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
