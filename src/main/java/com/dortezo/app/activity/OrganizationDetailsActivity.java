/*
 * Shows one recruiting organisation: its name, business, contact, phone and logo, plus a block of
 * HTML about its credentials. onCreate reads id from the intent and binds the views, then starts
 * two independent POST requests with that id. Either reply may arrive first, and each fills only
 * its own views. The detail reply is parsed with SupplierMessageActivity.SupplierMessage, and the
 * second reply is taken as raw HTML for the WebView.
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
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 招聘机构详情：机构信息和资质
 */
public class OrganizationDetailsActivity extends Activity {
    private ImageView iv_back, iv_image;
    private TextView tv_name, tv_business, tv_contact, tv_phone;
    private WebView webView;
    /**
     * Organisation id sent with both requests; onCreate replaces it with the intent extra.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organizationdetails);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);

        id = getIntent().getStringExtra("id");

        // Views are bound before the requests start because both callbacks write into them.
        initView();
        initData();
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

    private void initData() {
        OkHttpUtils
                .post()
                .url(MyInterface.RECRUITMENT_ORGANIZATION)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("机构详情", response);
                        SupplierMessageActivity.SupplierMessage data = JsonUtil.getJsonData(response, SupplierMessageActivity.SupplierMessage.class);
                        // Fields are filled only for status "10001"; any other status shows the
                        // server message and leaves the layout's defaults in place.
                        if (data.getStatus().equals("10001")) {
                            tv_name.setText(data.getData().getInfo().getCompanyName());
                            tv_business.setText(data.getData().getInfo().getMainBus());
                            // Contact and phone get a fixed label in front of the server value.
                            tv_contact.setText("联系人：" + data.getData().getInfo().getContact());
                            tv_phone.setText("联系电话：" + data.getData().getInfo().getPhone());
                            // The logo URL is MyInterface.POST followed by the logo path; the same
                            // image shows while loading and if the load fails.
                            Picasso.with(OrganizationDetailsActivity.this)
                                    .load(MyInterface.POST + data.getData().getInfo().getLogoPath())
                                    .placeholder(R.mipmap.image)
                                    .error(R.mipmap.image)
                                    .into(iv_image);
                        } else {
                            Toast.makeText(OrganizationDetailsActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 机构资质
     */
    private void initWebData() {
        OkHttpUtils
                .post()
                .url(MyInterface.ORGANIZATION_WEB)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("机构资质web", response);
                        // The whole response body is used as the page, with MyInterface.POST as
                        // the base URL so that relative image and link paths in it resolve against
                        // that address.
                        webView.loadDataWithBaseURL(MyInterface.POST, response, "text/html", "UTF-8", null);
                        // Settings are changed after the load call; zoom is allowed, and text is
                        // drawn at 80 percent of normal size.
                        WebSettings settings = webView.getSettings();
                        settings.setSupportZoom(true);
                        settings.setTextZoom(80);
                    }
                });
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_business = (TextView) findViewById(R.id.tv_business);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        webView = (WebView) findViewById(R.id.webView);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
