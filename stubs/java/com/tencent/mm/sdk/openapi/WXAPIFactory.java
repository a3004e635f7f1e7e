/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk): creates the WeChat handle. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Hands out {@link WXApiImpl}; the last request sent through any handle is in
 * {@link WXApiImpl#lastRequest}.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl(context, appId);
    }
}
