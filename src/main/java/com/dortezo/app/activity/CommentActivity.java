/*
 * Lets the user write a comment on the news item named by the "id" extra. onClick trims the text
 * and refuses an empty one, then sendComment posts it with the uid kept in shared preferences.
 * Only status "10001" closes the screen with a result code. Any other status shows the server's
 * msg and leaves the text in place for another try.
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

import com.dortezo.app.R;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.widget.MyInterface;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 发表评论：资讯 "id" 的评论，发表成功后 RESULT_OK 返回详情页
 */
public class CommentActivity extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private EditText et_content;
    private TextView tv_send;
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);
        // Read once here and sent as newsId in the post.
        id = getIntent().getStringExtra("id");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_send = (TextView) findViewById(R.id.tv_send);
        iv_back.setOnClickListener(this);
        tv_send.setOnClickListener(this);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:
                // Trimming makes input of only spaces or newlines count as empty, and the trimmed
                // form is what gets sent.
                String content = et_content.getText().toString().trim();
                if (content.equals("")) {
                    Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    sendComment(content);
                }
                break;
        }
    }

    private void sendComment(String content) {
        // The uid comes from SharePrefUtil under "uid", so it is whatever value the app last
        // stored there.
        OkHttpUtils.post()
                .url(MyInterface.ISSUE_COMMENT)
                .addParams("newsId", id)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("uid", SharePrefUtil.getString("uid"))
                .addParams("content", content)
                .build()
                .execute(new StringCallback() {
                    // A network failure is silent: no toast appears, the screen stays open, and
                    // tapping send again retries.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("发表评论", response);
                        GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                        if (data.getStatus().equals("10001")) {
                            Toast.makeText(CommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                            // Set before finish so the result code reaches the caller.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(CommentActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
