/*
 * Shows a business introduction made of a logo, loaded from the logoPath extra, and an HTML page
 * fetched for the id extra. onCreate reads both extras, initView binds the views and starts the
 * image load, then initBusinessWebData posts the request and writes the returned HTML into the
 * WebView.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

//业务介绍
public class BusinessIntroduceActivity extends Activity
{
    private ImageView iv_back,iv_business;
    private WebView webView_business;

    private String logoPath = "";//图片
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businessintroduce);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);

        logoPath = getIntent().getStringExtra("logoPath");
        id = getIntent().getStringExtra("id");

        initView();

        // Called after initView because the response callback writes into webView_business, which
        // initView assigns.
        initBusinessWebData();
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
     * 业务简介webview
     */
    private void initBusinessWebData()
    {
        // Posts the token, the current time in milliseconds as key, so the key differs on every
        // call, and the id extra.
        OkHttpUtils
                .post()
                .url(MyInterface.BUSINESS_INTORDUCT_WEB)
                .addParams("token", MyToken.getToken())
                .addParams("key",System.currentTimeMillis()+"")
                .addParams("id",id)
                .build()
                .execute(new StringCallback() {
                    // Inside these callbacks id is the callback's int parameter, which shadows the
                    // field; neither callback reads it.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(BusinessIntroduceActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("业务介绍web",response);

                        // The whole response body is treated as an HTML page; using
                        // MyInterface.POST as base URL makes relative links and images in it
                        // resolve against that server.
                        webView_business.loadDataWithBaseURL (MyInterface.POST, response, "text/html", "UTF-8", null);
                        // Zoom settings are applied after the load call, each time a response
                        // arrives; text renders at 80% of its normal size.
                        WebSettings settings = webView_business.getSettings();
                        settings.setSupportZoom(true);
                        settings.setTextZoom(80);
                    }
                });
    }

    private void initView()
    {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_business = (ImageView) findViewById(R.id.iv_business);
        // The logo URL is MyInterface.POST followed by the logoPath extra; img_test8 shows while
        // it loads and stays if the load fails.
        webView_business = (WebView) findViewById(R.id.webView_business);

        //图片
        Picasso.with(this).load(MyInterface.POST+logoPath).placeholder(R.mipmap.img_test8).error(R.mipmap.img_test8).into(iv_business);

        //返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
