/*
 * The SDK starts this activity with a result intent. onCreate hands it to the shared
 * BaseApplication.api for dispatch to onReq or onResp, then finishes at once, so nothing is shown.
 * A successful auth response passes its code to the static LoginActivity instance. Any other auth
 * result shows a toast, and responses of other types are ignored.
 */
package com.dortezo.app.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dortezo.app.activity.LoginActivity;
import com.dortezo.app.application.BaseApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

//微信回调：登录授权的code交给登录页
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // If the login screen no longer exists, the code is dropped.
            if (LoginActivity.loginActivity != null) {
                LoginActivity.loginActivity.thirdLogin("2", ((SendAuth.Resp) resp).code);
            }
        } else if (resp instanceof SendAuth.Resp) {
            // Shown for every auth result other than ERR_OK, errors included, not only a cancel.
            Toast.makeText(this, "已取消登录", Toast.LENGTH_SHORT).show();
        }
    }
}
