/*
 * Lists the comments for one news item, given by the "id" extra, in a pull-to-refresh list.
 * Pull-down sets page to 1 and pull-up raises it; both call initData, which posts newsId and page.
 * On a matching status it appends the returned info to list, the same object the adapter reads,
 * and notifies. Clearing waits until page 1's reply arrives, so old rows stay visible during a
 * refresh. Every reply or error ends the pull indicator through onRefreshComplete.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dortezo.app.R;
import com.dortezo.app.adapter.AllCommentAdapter;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.AllComment;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.widget.MyInterface;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 全部评论：资讯 "id" 的评论，分页加载
 */
public class AllCommentActivity extends Activity {
    private ImageView iv_back;
    private PullToRefreshListView listView;
    /**
     * Never reassigned, only cleared and filled, so the adapter's reference stays valid.
     */
    private List<AllComment.AllCommentInfo> list = new ArrayList<>();
    private AllCommentAdapter adapter;
    private String id = "";
    /**
     * A 1-based page number sent with each request. Pull-up raises it before the request, so the
     * second page goes out as "2".
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allcomment);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);
        // Read once; every page request sends this as newsId.
        id = getIntent().getStringExtra("id");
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

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        listView = (PullToRefreshListView) findViewById(R.id.listView_comment);
        // The adapter keeps this list by reference: replies fill it and notify.
        adapter = new AllCommentAdapter(this, list);
        listView.setAdapter(adapter);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // BOTH enables pull-down and pull-up, which are routed to the two callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is not rolled back on error or on another status, so the next pull-up asks
                // for the page after it.
                page++;
                initData();
            }
        });
    }

    private void initData() {
        OkHttpUtils.post()
                .url(MyInterface.ALL_COMMENT)
                .addParams("newsId", id)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("page", "" + page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Without this, the pull indicator would keep spinning after a failed
                        // request.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("全部评论", response);
                        AllComment data = JsonUtil.getJsonData(response, AllComment.class);
                        if (data.getStatus().equals("10001")) {
                            // Page 1 (first load or pull-down) starts the list over.
                            if (page == 1) {
                                list.clear();
                            }
                            // Appended in server order; an empty info list leaves the rows
                            // unchanged.
                            list.addAll(data.getData().getInfo());
                            adapter.notifyDataSetChanged();
                        } else {
                            // After the toast, execution still reaches onRefreshComplete below.
                            Toast.makeText(AllCommentActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        listView.onRefreshComplete();
                    }
                });
    }
}
