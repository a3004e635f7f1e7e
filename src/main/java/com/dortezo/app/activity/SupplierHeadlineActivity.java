/*
 * Paged list of headline items fetched from the HOME endpoint with newsType "3". initView binds
 * the adapter to the shared list field and installs the pull handlers. initData requests the
 * current page and appends what the server returns to that list. Pulling down clears the list and
 * restarts at page 1, and pulling up moves to the next page and appends, so rows follow page
 * order.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.adapter.TitleAdapter;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.IndustryEntity;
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
 * 供应商头条
 */
public class SupplierHeadlineActivity extends Activity {
    private ImageView iv_back;
    private PullToRefreshListView listView;
    /**
     * The adapter holds this same list object, so additions show up once notifyDataSetChanged is
     * called.
     */
    private List<IndustryEntity.IndustryInfo> list = new ArrayList<>();
    private TitleAdapter adapter;
    /**
     * Page number sent with each request; it starts at 1 and returns to 1 on every pull-down.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplierheadline);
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

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        listView = (PullToRefreshListView) findViewById(R.id.listView_headline);
        adapter = new TitleAdapter(this, list);
        listView.setAdapter(adapter);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 有视频的打开视频详情，否则打开图文详情
                Intent intent;
                // position counts one row ahead of the list index, so position 1 opens
                // list.get(0).
                if (!list.get(position - 1).getVideoPath().equals("")) {
                    intent = new Intent(SupplierHeadlineActivity.this, VideoDetailsActivity.class);
                } else {
                    intent = new Intent(SupplierHeadlineActivity.this, PictureDetailsActivity.class);
                }
                intent.putExtra("id", list.get(position - 1).getId());
                startActivity(intent);
            }
        });
        // BOTH turns on the pull-down refresh and the pull-up loading at the same time.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared before the request, so the page-1 reply refills it instead
                // of being appended after the old rows.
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

    private void initData() {
        OkHttpUtils.post().url(MyInterface.HOME)
                .addParams("newsType", "3")
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("page", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The refresh indicator is stopped on failure as well as on success, so a
                        // failed pull does not leave it spinning.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("供应商头条", response);
                        IndustryEntity data = JsonUtil.getJsonData(response, IndustryEntity.class);
                        if (data.getStatus().equals("10001")) {
                            // Items are appended, never replacing earlier pages; only a pull-down
                            // clears the list.
                            list.addAll(data.getData().getInfo());
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(SupplierHeadlineActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        listView.onRefreshComplete();
                    }
                });
    }
}
