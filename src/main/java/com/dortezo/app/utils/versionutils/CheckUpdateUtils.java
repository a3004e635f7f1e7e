/*
 * Checks the server for a newer app version and offers to download and install it. checkUpdate
 * stores the context, the manual-check flag and the progress dialog in static fields, then issues
 * a GET whose callback reads them back, so a second call before the reply overwrites them. The
 * reply's data object becomes a VersionInfo whose number is compared with the installed
 * versionName, and a differing version with a download address leads to a prompt, download and
 * install.
 */
package com.dortezo.app.utils.versionutils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.dortezo.app.R;
import com.dortezo.app.entity.VersionInfo;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToast;
import com.dortezo.app.widget.DelayLoadDialog;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateUtils {
    /**
     * Static so the anonymous callbacks can reach the state set by the latest checkUpdate call.
     */
    private static Context context;
    private static boolean isCheckByUser;
    private static DelayLoadDialog mDelayLoadDialog;

    /**
     * 检查版本更新
     *
     * @param appContext  上下文
     * @param checkByUser 是(true)否(false)为用户手动检查版本号更新
     */
    public static void checkUpdate(Context appContext, final boolean checkByUser) {
        context = appContext;
        isCheckByUser = checkByUser;
        // Only a manual check shows the progress dialog and the toasts; a background check stays
        // silent except for the update prompt.
        if (isCheckByUser) {
            mDelayLoadDialog = new DelayLoadDialog(context);
            mDelayLoadDialog.setCancelable(false);
            mDelayLoadDialog.setMessage("正在检测新版本……");
            mDelayLoadDialog.show();
        }
        OkHttpUtils.get().url(MyInterface.CHECK_VERSION).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("CheckUpdateUtils", "onError: " + e.toString());
                // The dialog is created only when the flag is true, so this guard keeps dismiss
                // from running on a dialog that was never made.
                if (isCheckByUser) {
                    mDelayLoadDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("CheckUpdateUtils", "onResponse: " + response);
                JSONObject jsonObject = null;
                if (isCheckByUser) {
                    mDelayLoadDialog.dismiss();
                }
                // A malformed body leaves jsonObject null, so no VersionInfo is built and the
                // method returns with no message, even for a manual check.
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                VersionInfo appVersionInfo = null;
                if (jsonObject != null) {
                    // optString yields an empty string when data is absent rather than throwing.
                    appVersionInfo = JsonUtil.getJsonData(jsonObject.optString("data"), VersionInfo.class);
                }
                if (appVersionInfo == null) {
                    return;
                }

                final String code = getVersionCode(context);
                // Compares version names as text, so "1.0" and "1.0.0" count as different and lead
                // to an update offer.
                if (TextUtils.equals(code, appVersionInfo.getNumber())) {//当前版本号和服务器相同
                    if (isCheckByUser) {
                        MyToast.showToast(context, "当前已是最新版本了");
                    }
                    FileUtils.deleteApkFiles();
                } else {
                    // The value field holds the download address; it also decides the local file
                    // path.
                    if (TextUtils.isEmpty(appVersionInfo.getValue())) {
                        if (isCheckByUser) {
                            MyToast.showToast(context, "新版本下载链接错误");
                        }
                    } else {
                        final VersionInfo finalAppVersionInfo = appVersionInfo;
                        // Any exception while building or showing the prompt is swallowed, so the
                        // update offer is silently skipped.
                        try {
                            new AlertDialog.Builder(context).setMessage("发现新版本，是否下载更新？")
                                    .setPositiveButton(context.getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            // The same address-derived path is used as the
                                            // download target and, in onSuccess, as the file
                                            // handed to installApk, so both must agree.
                                            FileDownloadUtils.startDownload(context, finalAppVersionInfo.getValue(), FileUtils.getAPKFilePath(finalAppVersionInfo.getValue()), false, new FileDownloadUtils.OnCallBack() {
                                                @Override
                                                public void onSuccess() {
                                                    FileDownloadUtils.installApk(context, new File(FileUtils.getAPKFilePath(finalAppVersionInfo.getValue())));
                                                }
                                            });
                                        }
                                    }).setNegativeButton(context.getString(R.string.text_cancel), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();

                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }

    public static String getVersionCode(Context context) {
        // Fallback when package info cannot be read; the method returns versionName, not the
        // numeric versionCode.
        String code = "1";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            code = packageInfo.versionName;
        } catch (Exception e) {
        }
        return code;
    }

}
