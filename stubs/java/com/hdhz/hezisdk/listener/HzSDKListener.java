/* Stand-in for the HzSDK ad SDK (com.hdhz.hezisdk): what the SDK's ad page reports back to the app for one event. */
package com.hdhz.hezisdk.listener;

import android.content.Context;

import com.hdhz.hezisdk.views.HzSDKTriggerView;

public abstract class HzSDKListener {

    /** The ad page wants to open url; true = the app handles it. */
    public abstract boolean onWebViewOpen(Context context, String url);

    public abstract void onWebViewFinish();

    /** The ad page's share button: five strings (their order differs between callers' names). */
    public abstract void onWebViewShareClick(Context context, String p1, String p2, String p3, String p4, String p5);

    public abstract boolean dismissWithTrigger(boolean flag, HzSDKTriggerView view);

    public void requestError(String msg) {
    }
}
