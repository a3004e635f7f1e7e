/*
 * Shows the user agreement. onCreate sets up the screen and back button, then initWebData posts
 * for the page with id "agreement" and loads the returned HTML into the WebView.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.dortezo.app.R;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.widget.MyInterface;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

//用户协议
public class AgreementActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView, since window features can't be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);

        webView = (WebView) findViewById(R.id.webView);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initWebData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The response body is loaded as HTML text, not as a URL. loadDataWithBaseURL uses
     * MyInterface.POST as the base, so relative links and images in the page resolve against the
     * server. On error nothing is loaded and the WebView stays blank.
     */
    private void initWebData() {
        OkHttpUtils
                .post()
                .url(MyInterface.WEB_HYXY)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("id", "agreement")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        webView.loadDataWithBaseURL(MyInterface.POST, response, "text/html", "UTF-8", null);
                    }
                });
    }
}
