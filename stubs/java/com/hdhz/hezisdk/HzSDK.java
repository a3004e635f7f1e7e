/* Stand-in for the HzSDK ad SDK (com.hdhz.hezisdk): keeps the last event bean it was given; shows no ads and sends nothing. */
package com.hdhz.hezisdk;

import android.app.Application;
import android.content.Context;

import com.hdhz.hezisdk.bean.HzSDKBean;
import com.hdhz.hezisdk.listener.HzSDKAppLinksListener;

public class HzSDK {

    private static HzSDK instance;

    /** The last bean given to trigger() or openActivityWithToken(); a run calls its listener as the SDK's page would. */
    public HzSDKBean lastBean;

    public static synchronized HzSDK getInstance() {
        if (instance == null) {
            instance = new HzSDK();
        }
        return instance;
    }

    public void setAppkey(String appKey) {
    }

    public void useTencentX5(boolean useX5) {
    }

    public HzSDK openDebug(boolean debug) {
        return this;
    }

    public void init(Application application) {
    }

    public void initAnalysis(Context context) {
    }

    public void initDeepLinks(Context context, HzSDKAppLinksListener listener) {
    }

    public void openActivityWithToken(Context context, HzSDKBean bean) {
        lastBean = bean;
    }

    public void trigger(Context context, HzSDKBean bean) {
        lastBean = bean;
    }

    public void requestShareCallBack(Context context, String callbackId, String deepLink) {
    }
}
