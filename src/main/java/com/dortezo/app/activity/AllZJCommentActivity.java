/*
 * Lists all reviews of one specialist, given by the "id" extra, with pull-down to reload and
 * pull-up for the next page. No adapter is set up front. Each successful reply appends to list,
 * builds a new SpeciallistAllCommentAdapter over it and sets it on the view. For later pages the
 * scroll position is then moved to where the new rows begin. Pull-down clears list and resets page
 * before its request is sent.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.adapter.SpeciallistAllCommentAdapter;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.SpeciaComment;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 专家的全部评价
 */
public class AllZJCommentActivity extends Activity {
    private ImageView iv_back;
    private PullToRefreshListView listView;
    /**
     * Null until the first successful reply, because initView sets no adapter.
     */
    private SpeciallistAllCommentAdapter adapter;
    private List<SpeciaComment.SpeciaCommentInfo> list = new ArrayList<>();
    private String id = "";
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allzjcomment);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);

        // Sent as specialistId with every page request.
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

    private void initData() {
        OkHttpUtils
                .post()
                .url(MyInterface.ALL_COMMENT_ZJ)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("specialistId", id)
                .addParams("page", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("专家全部评价", response);
                        SpeciaComment data = JsonUtil.getJsonData(response, SpeciaComment.class);
                        if (data.getStatus().equals("10001")) {
                            // The size before appending marks where the new page starts; with 10
                            // rows already loaded this is 10.
                            int position = list.size();
                            list.addAll(data.getData().getInfo());
                            adapter = new SpeciallistAllCommentAdapter(AllZJCommentActivity.this, list);
                            // A fresh adapter returns the list to its top, which is why later
                            // pages jump back to the saved position below.
                            listView.setAdapter(adapter);
                            // Page 1 stays at the top; only appended pages move the view to their
                            // first new row.
                            if (page != 1) {
                                listView.getRefreshableView().setSelection(position);
                            }
                        } else {
                            Toast.makeText(AllZJCommentActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        listView.onRefreshComplete();
                    }
                });
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        listView = (PullToRefreshListView) findViewById(R.id.listView_comment);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Cleared before the request instead of in the reply, so the next successful reply
                // rebuilds the rows from page 1 alone.
                list.clear();
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Not rolled back on failure; the next pull-up asks for the page after this one.
                page++;
                initData();
            }
        });
    }
}
