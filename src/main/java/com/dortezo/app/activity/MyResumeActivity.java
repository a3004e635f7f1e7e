/*
 * Lists the user's resumes with pull-to-refresh paging; when the screen is opened with a
 * recruitment id, each row can send a resume for it. Loading starts in onResume rather than
 * onCreate, so the first page is fetched on arrival and again every time the user comes back.
 * initData posts page and recruitId, then builds a new MyResumeAdapter over the list field.
 * refreshData and setListData are public entry points for that adapter.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.adapter.MyResumeAdapter;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.MyResumeEntity;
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
 * 我的简历。id 为招聘信息 id（从"我的"进入时为 ""），不为空时每行可投递简历。
 */
public class MyResumeActivity extends Activity {

    private ImageView iv_back;
    private TextView tv_add;
    private PullToRefreshListView listView;
    private List<MyResumeEntity.MyResumeInfo> list = new ArrayList<>();
    private MyResumeAdapter adapter;
    /**
     * Recruitment id from the intent, turned into "" when absent so it can be sent as recruitId
     * and compared with equals.
     */
    private String id;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resume);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);
        id = getIntent().getStringExtra("id");
        if (id == null) {
            id = "";
        }
        initView();
    }

    /**
     * 新增、编辑简历都不返回结果，回到本页时重新加载
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        refreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_add = (TextView) findViewById(R.id.tv_add);
        listView = (PullToRefreshListView) findViewById(R.id.listView_resume);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down goes through refreshData, the same page-1 reload that onResume uses.
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page; an empty reply steps page back again.
                page++;
                initData();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyResumeActivity.this, AddResumeActivity.class));
            }
        });
    }

    private void initData() {
        OkHttpUtils.post()
                .url(MyInterface.MY_RESUME)
                .addParams("uid", SharePrefUtil.getString("uid"))
                .addParams("recruitId", id)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("page", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.d("我的简历", response);
                        MyResumeEntity data = JsonUtil.getJsonData(response, MyResumeEntity.class);
                        if (data.getStatus().equals("10001")) {
                            if (page == 1) {
                                list.clear();
                            } else if (data.getData().getInfo().isEmpty()) {
                                page--;
                            }
                            // Scroll target: the index of the first row of the newly appended
                            // page.
                            int old = list.size();
                            list.addAll(data.getData().getInfo());
                            // A new adapter is built for each reply from the current list and id;
                            // setting it jumps back to the top until the selection below moves it.
                            adapter = new MyResumeAdapter(MyResumeActivity.this, list, id);
                            // 从招聘详情进入（id 不为空）才显示"投简历"
                            adapter.setIs_send(!id.equals(""));
                            listView.setAdapter(adapter);
                            if (page != 1) {
                                listView.getRefreshableView().setSelection(old);
                            }
                        } else {
                            Toast.makeText(MyResumeActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        listView.onRefreshComplete();
                    }
                });
    }

    /**
     * 投递成功后适配器交回已改的列表
     */
    public void setListData(List<MyResumeEntity.MyResumeInfo> list) {
        // Replaces the field, so later pages and the next adapter use the passed list; the current
        // adapter only redraws the list it already holds.
        this.list = list;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除简历后重新加载第一页
     */
    public void refreshData() {
        page = 1;
        initData();
    }
}
