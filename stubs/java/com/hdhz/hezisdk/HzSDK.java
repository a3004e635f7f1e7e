/* Stand-in for the HzSDK ad SDK (com.hdhz.hezisdk): keeps its settings and the last event bean it was given; shows no ads and sends nothing. */
package com.hdhz.hezisdk;

import android.app.Application;
import android.content.Context;

import com.hdhz.hezisdk.bean.HzSDKBean;
import com.hdhz.hezisdk.listener.HzSDKAppLinksListener;

public class HzSDK {

    private static HzSDK instance;

    /** The last bean given to trigger() or openActivityWithToken(); a run calls its listener as the SDK's page would. */
    public HzSDKBean lastBean;
    /** The listener given to initDeepLinks(); a run hands it a HzSDKAppLinksBean as a deep link would. */
    public HzSDKAppLinksListener appLinksListener;
    /** The last requestShareCallBack() arguments. */
    public String lastShareCallbackId;
    public String lastShareDeepLink;

    private String appKey;
    private boolean useX5;
    private boolean debug;
    private Application application;

    public static synchronized HzSDK getInstance() {
        if (instance == null) {
            instance = new HzSDK();
        }
        return instance;
    }

    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    public void useTencentX5(boolean useX5) {
        this.useX5 = useX5;
    }

    public HzSDK openDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void initAnalysis(Context context) {
    }

    public void initDeepLinks(Context context, HzSDKAppLinksListener listener) {
        appLinksListener = listener;
    }

    public void openActivityWithToken(Context context, HzSDKBean bean) {
        lastBean = bean;
    }

    public void trigger(Context context, HzSDKBean bean) {
        lastBean = bean;
    }

    public void requestShareCallBack(Context context, String callbackId, String deepLink) {
        lastShareCallbackId = callbackId;
        lastShareDeepLink = deepLink;
    }
}
