/*
 * Lists resumes from MyInterface.LOOK_RESUME in a pull-to-refresh list that loads page by page.
 * Pulling down clears the list and reloads page 1, while pulling up raises page and appends the
 * next page. Each reply builds a new adapter over the whole accumulated list and, for later pages,
 * scrolls to the first new row. Both the reply and the error callback end the refresh animation.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
 * 查看简历：投递到我发布的招聘的简历
 */
public class LookResumeActivity extends Activity {
    private ImageView iv_back;
    private PullToRefreshListView listView;
    /**
     * Holds every page loaded so far; only a pull-down clears it.
     */
    private List<MyDeliverInfo> list = new ArrayList<>();
    /**
     * The page number starts at 1. onPullUpToRefresh() raises it before calling initData(), and
     * onPullDownToRefresh() resets it.
     */
    private int page = 1;
    private DeliverAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_resume);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);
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
        OkHttpUtils.post().url(MyInterface.LOOK_RESUME)
                .addParams("uid", SharePrefUtil.getString("uid"))
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("page", page + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("查看简历", response);
                MyDeliverEntity data = JsonUtil.getJsonData(response, MyDeliverEntity.class);
                if (data.getStatus().equals("10001")) {
                    // The size before appending is the index of the first new row: with 10 rows
                    // loaded and 10 arriving, the list jumps to row 10.
                    int position = list.size();
                    list.addAll(data.getData().getInfo());
                    // Setting a new adapter resets the scroll position to the top, so the
                    // setSelection below restores the place for later pages.
                    adapter = new DeliverAdapter(LookResumeActivity.this, list);
                    listView.setAdapter(adapter);
                    if (page != 1) {
                        listView.getRefreshableView().setSelection(position);
                    }
                } else {
                    Toast.makeText(LookResumeActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                }
                // Runs on both branches so the pull indicator stops after every reply.
                listView.onRefreshComplete();
            }
        });
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        listView = (PullToRefreshListView) findViewById(R.id.listView_resume);
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // BOTH enables pull-down and pull-up, which map to the two listener methods below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                list.clear();
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                initData();
            }
        });
    }
}
