/*
 * Shows a seven-field form for publishing a job-seeking entry and posts it to
 * MyInterface.ISSUE_JOBHUNT. The publish button checks every field before calling issue(); if any
 * is empty it shows a toast and sends nothing. issue() reads the fields again at send time and
 * adds token, a millisecond timestamp key and the stored uid. On status 10001 it closes the
 * screen, and any other status shows the server message.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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
 * 发布求职信息
 */
public class IssueJobHuntActivity extends Activity {
    private ImageView iv_back;
    /**
     * These are bound once in initView(). Both the empty check and issue() read their text, so a
     * new field needs a line in each.
     */
    private EditText et_name, et_post, et_salary, et_industry, et_address, et_workDate, et_contact;
    private TextView tv_issue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView(), because window features can no longer be requested
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issuejobhunt);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the Umeng analytics SDK can time this page; removing
        // either one unbalances the pair.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_name = (EditText) findViewById(R.id.et_name);
        et_post = (EditText) findViewById(R.id.et_post);
        et_salary = (EditText) findViewById(R.id.et_salary);
        et_industry = (EditText) findViewById(R.id.et_industry);
        et_address = (EditText) findViewById(R.id.et_address);
        et_workDate = (EditText) findViewById(R.id.et_workDate);
        et_contact = (EditText) findViewById(R.id.et_contact);
        tv_issue = (TextView) findViewById(R.id.tv_issue);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_issue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the raw text with "", so a field holding only spaces passes the check
                // and is sent as is.
                if (et_name.getText().toString().equals("") ||
                        et_post.getText().toString().equals("") ||
                        et_salary.getText().toString().equals("") ||
                        et_industry.getText().toString().equals("") ||
                        et_address.getText().toString().equals("") ||
                        et_workDate.getText().toString().equals("") ||
                        et_contact.getText().toString().equals("")) {
                    Toast.makeText(IssueJobHuntActivity.this, "请填写完整的信息", Toast.LENGTH_SHORT).show();
                } else {
                    issue();
                }
            }
        });
    }

    /**
     * The key is the current time in milliseconds written as decimal text (1234 ms gives "1234"),
     * so it differs on each request.
     */
    private void issue() {
        OkHttpUtils
                .post()
                .url(MyInterface.ISSUE_JOBHUNT)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("uid", SharePrefUtil.getString("uid"))
                .addParams("realName", et_name.getText().toString())
                .addParams("post", et_post.getText().toString())
                .addParams("salary", et_salary.getText().toString())
                .addParams("industry", et_industry.getText().toString())
                .addParams("workAddress", et_address.getText().toString())
                .addParams("workDate", et_workDate.getText().toString())
                .addParams("contact", et_contact.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("发布求职", response);
                        GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                        // Any status other than 10001 keeps the screen and its typed values, so
                        // the user can retry after reading the message.
                        if (data.getStatus().equals("10001")) {
                            Toast.makeText(IssueJobHuntActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(IssueJobHuntActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
