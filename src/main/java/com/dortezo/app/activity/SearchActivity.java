/*
 * Searches suppliers by company name and pages through the results. One SupplierAdapter is created
 * in initView over the list field and kept for the life of the screen; searches and pulls only
 * change list and call notifyDataSetChanged. The search button sets keyword and resets to page 1,
 * and pull-up reuses that keyword with the next page. Tapping a row opens SupplierMessageActivity
 * with that row's id.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.adapter.SupplierAdapter;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.SupplierEntity;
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
 * 搜索供应商
 */
public class SearchActivity extends Activity {
    private ImageView iv_back;
    private EditText et_search;
    private TextView tv_search;
    private PullToRefreshListView listView;
    /**
     * Shared with the adapter: cleared before each new search or pull-down, and appended to by
     * each reply.
     */
    private List<SupplierEntity.SupplieInfo> list = new ArrayList<>();
    private SupplierAdapter adapter;
    /**
     * Page requested next; raised by pull-up and reset to 1 by a search or pull-down.
     */
    private int page = 1;
    //搜索的关键字
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);
        initView();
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
        et_search = (EditText) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        listView = (PullToRefreshListView) findViewById(R.id.listView_search);
        adapter = new SupplierAdapter(this, list, false);
        listView.setAdapter(adapter);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is refused with a toast, and the earlier keyword
                // and results stay in place.
                if (et_search.getText().toString().trim().equals("")) {
                    Toast.makeText(SearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The trimmed text becomes the keyword for this page and every later one, so
                // editing the box without tapping search does not change what pull-up fetches.
                keyword = et_search.getText().toString().trim();
                // Old results are cleared before the reply arrives, so the list is empty while
                // waiting.
                list.clear();
                page = 1;
                initData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this, SupplierMessageActivity.class);
                // position is offset by one header row of the pull-to-refresh list, so position 1
                // reads list index 0.
                intent.putExtra("id", list.get(position - 1).getId());
                startActivity(intent);
            }
        });
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down clears the list and starts again from page 1 with the current keyword.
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
        // Until a search has been made, keyword is "", so pulls only stop the spinner and send no
        // request.
        if (keyword.equals("")) {
            listView.onRefreshComplete();
            return;
        }
        OkHttpUtils.post().url(MyInterface.SUPPLIER)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("companyName", keyword)
                .addParams("page", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("搜索供应商", response);
                        SupplierEntity data = JsonUtil.getJsonData(response, SupplierEntity.class);
                        if (data.getStatus().equals("10001")) {
                            // Replies are appended: page 1 follows a clear, and later pages are
                            // added below the rows already shown.
                            list.addAll(data.getData().getInfo());
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(SearchActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        // Called after both branches so the pull gesture always finishes.
                        listView.onRefreshComplete();
                    }
                });
    }
}
