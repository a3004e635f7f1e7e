/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk): records what is sent to WeChat and answers a sign-in as WeChat would, through <package>.wxapi.WXEntryActivity. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXApiImpl implements IWXAPI {

    /** The last request any handle sent (a SendMessageToWX.Req for a share, a SendAuth.Req for a sign-in). */
    public static BaseReq lastRequest;

    /** System property holding the WeChat account the sign-in answers with; unset = the user cancels. */
    public static final String ACCOUNT_PROPERTY = "stub.wechat.account";

    private static final String KEY_RESP = "_stub_wx_resp";
    private static final String KEY_ERR_CODE = "_stub_wx_err_code";
    private static final String KEY_CODE = "_stub_wx_code";
    private static final String RESP_SEND_AUTH = "sendauth";

    private final Context context;
    private final String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        return appId != null && appId.equals(this.appId);
    }

    @Override
    public boolean sendReq(BaseReq req) {
        lastRequest = req;
        if (req instanceof SendAuth.Req) {
            answerAuth((SendAuth.Req) req);
        }
        return true;
    }

    /** WeChat answers a sign-in by starting the app's wxapi.WXEntryActivity with the answer in the extras. */
    private void answerAuth(SendAuth.Req req) {
        String account = System.getProperty(ACCOUNT_PROPERTY);
        Bundle extras = new Bundle();
        extras.putString(KEY_RESP, RESP_SEND_AUTH);
        extras.putInt(KEY_ERR_CODE, account != null ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
        if (account != null) {
            extras.putString(KEY_CODE, account);
        }
        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !RESP_SEND_AUTH.equals(extras.getString(KEY_RESP))) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = extras.getInt(KEY_ERR_CODE);
        resp.code = extras.getString(KEY_CODE);
        handler.onResp(resp);
        return true;
    }
}
