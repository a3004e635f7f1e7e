/*
 * Shows a list of the user's delivery entries, fetched once when the activity is created. initData
 * posts the stored uid, token, a timestamp key and the page number. On a success status it
 * replaces the list with the server's entries and attaches a new DeliverAdapter to the
 * pull-to-refresh list; on any other status it shows the server's message. The back button
 * finishes the activity.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.adapter.DeliverAdapter;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.MyDeliverEntity;
import com.dortezo.app.entity.MyDeliverEntity.MyDeliverInfo;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的投递
 */

public class MyDeliverActivity extends Activity {
    private ImageView iv_back;
    private PullToRefreshListView listView;
    private List<MyDeliverInfo> list = new ArrayList<>();
    /**
     * Sent as the page parameter; nothing in this class changes it, so every request asks for page
     * 1.
     */
    private int page = 1;
    private DeliverAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deliver);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);
        // initView must run first because the response callback in initData sets an adapter on
        // listView.
        initView();
        initData();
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
        OkHttpUtils.post().url(MyInterface.MY_DELIVER)
                .addParams("id", SharePrefUtil.getString("uid"))
                .addParams("token", MyToken.getToken())
                .addParams("key", "" + System.currentTimeMillis())
                .addParams("page", "" + page)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On network failure only a toast is shown, and the list keeps whatever adapter it
                // had, which is none on first load.
                Toast.makeText(MyDeliverActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("我的投递", response);
                MyDeliverEntity data = JsonUtil.getJsonData(response, MyDeliverEntity.class);
                // On success the field list is replaced with the server's list and a fresh adapter
                // is built around it, rather than the old one being updated.
                if (data.getStatus().equals("10001")) {
                    list = data.getData().getInfo();
                    adapter = new DeliverAdapter(MyDeliverActivity.this, list);
                    listView.setAdapter(adapter);
                } else {
                    Toast.makeText(MyDeliverActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        listView = (PullToRefreshListView) findViewById(R.id.listView_deliver);
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
