/* Stand-in for the QQ SDK (com.tencent.tauth): records QQ shares and answers a QQ sign-in with the account named by the system property stub.qq.account. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    /** The Bundle of the last shareToQQ call. */
    public static Bundle lastShare;

    /** System property holding the QQ account (openid) the sign-in answers with; unset = the user cancels. */
    public static final String ACCOUNT_PROPERTY = "stub.qq.account";

    private static final long EXPIRES_IN_SECONDS = 7776000L;

    private String openId;
    private String accessToken;
    private long expiresAtMillis;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAtMillis;
    }

    public String getOpenId() {
        return openId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShare = params;
        if (listener != null) {
            listener.onComplete(new JSONObject());
        }
    }

    /** Sign-in: answers at once with openid / access_token / expires_in, or cancels when no account is set. */
    public int login(Activity activity, String scope, IUiListener listener) {
        String account = System.getProperty(ACCOUNT_PROPERTY);
        if (account == null) {
            listener.onCancel();
            return 0;
        }
        openId = account;
        accessToken = UUID.randomUUID().toString().replace("-", "");
        expiresAtMillis = System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000L;
        JSONObject json = new JSONObject();
        try {
            json.put("openid", openId);
            json.put("access_token", accessToken);
            json.put("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return 0;
        }
        listener.onComplete(json);
        return 0;
    }

    /** Answers are delivered directly by shareToQQ/login, so a returning activity result carries nothing. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
