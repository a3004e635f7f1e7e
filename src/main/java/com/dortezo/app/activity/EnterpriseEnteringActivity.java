/*
 * Collects a company's application to join: company name, contact, phone and business. The commit
 * button requires all four trimmed fields to be non-empty. commitData then posts them with the
 * stored uid, the token and a millisecond key. The server's msg is always shown, and the screen
 * closes only on status "10001", so a rejected application keeps the form filled for correction.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 企业入驻申请
 */
public class EnterpriseEnteringActivity extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    /**
     * Each field is read twice, once in onClick for the empty check and again in commitData, and
     * both reads trim the text the same way.
     */
    private EditText et_company, et_contact, et_phone, et_business;
    private Button but_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_entering);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_company = (EditText) findViewById(R.id.et_company);
        et_contact = (EditText) findViewById(R.id.et_contact);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_business = (EditText) findViewById(R.id.et_business);
        but_commit = (Button) findViewById(R.id.but_commit);
        iv_back.setOnClickListener(this);
        but_commit.setOnClickListener(this);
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.but_commit:
                // Any single blank field blocks the request. Only emptiness is checked, so any
                // non-empty phone text is sent as typed, trimmed.
                if (et_company.getText().toString().trim().equals("")
                        || et_contact.getText().toString().trim().equals("")
                        || et_phone.getText().toString().trim().equals("")
                        || et_business.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请填写完整的信息", Toast.LENGTH_SHORT).show();
                } else {
                    commitData();
                }
                break;
        }
    }

    private void commitData() {
        // Trimmed again when building the request, so the values sent match what passed the check.
        OkHttpUtils.post()
                .url(MyInterface.ENTERIMG)
                .addParams("uid", SharePrefUtil.getString("uid"))
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("companyName", et_company.getText().toString().trim())
                .addParams("contactName", et_contact.getText().toString().trim())
                .addParams("phone", et_phone.getText().toString().trim())
                .addParams("business", et_business.getText().toString().trim())
                .build()
                .execute(new StringCallback() {
                    // Failures are silent; the form stays open and filled.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("企业入驻", response);
                        GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                        // Shown for both outcomes, so the user sees the server's own wording on
                        // success as well.
                        Toast.makeText(EnterpriseEnteringActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        if (data.getStatus().equals("10001")) {
                            finish();
                        }
                    }
                });
    }
}
