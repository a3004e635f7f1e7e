/*
 * Shows a pull-to-refresh list of job entries, fetched page by page by POST from the job endpoint
 * with the stored token, a millisecond key and the page number. onCreateView sets up the list and
 * loads page 1; pull-down empties list and loads page 1 again, and pull-up asks for the next page.
 * Each success appends to list and sets a new adapter over it, and a tap opens the job details
 * screen with that row's id.
 */
package com.dortezo.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dortezo.app.R;
import com.dortezo.app.activity.JobHuntDetailsActivity;
import com.dortezo.app.adapter.JobAdapter;
import com.dortezo.app.entity.JobListEntity;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 精彩推荐界面  V求职
 */
public class JobFragment extends Fragment {
    private PullToRefreshListView listView;
    private JobAdapter adapter;
    /**
     * Every job row loaded so far across pages; the adapter and the click handler both read it.
     */
    private List<JobListEntity.JobListDataInfo> list = new ArrayList<>();
    /**
     * 1-based number of the page last requested; pull-down sets it to 1, pull-up adds 1, and a
     * failed request takes 1 off again.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recruitment,null);
        initView(view);
        initData();
        return view;
    }
    /**
     * Requests the page held in page and hands the result to the list.
     */
    private void initData() {
        OkHttpUtils
                .post()
                .url(MyInterface.JOBFRAG)
                .addParams("token",MyToken.getToken())
                .addParams("key",System.currentTimeMillis()+"")
                .addParams("page",""+page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listView.onRefreshComplete();
                        // Steps page back by one, so the next pull-up asks for the same page
                        // again.
                        page--;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("求职列表",response);
                        JobListEntity data = JsonUtil.getJsonData(response, JobListEntity.class);
                        // Only status "10001" loads rows. Any other status just stops the refresh
                        // indicator and steps the page back, with no message shown.
                        if (data.getStatus().equals("10001")){
                            List<JobListEntity.JobListDataInfo> mList = data.getData().getInfo();
                            // index is the size before the append, where the pages join. For
                            // pages after 1, the list moves there, because the new adapter would
                            // otherwise return to the top.
                            int index = list.size();
                            list.addAll(mList);
                            // The new adapter covers the whole list, the old rows included.
                            adapter = new JobAdapter(getContext(), list);
                            listView.setAdapter(adapter);
                            if (page != 1) {
                                listView.getRefreshableView().setSelection(index);
                            }
                            listView.onRefreshComplete();
                        }else {
                            listView.onRefreshComplete();
                            page--;
                        }
                    }
                });
    }

    private void initView(View v) {
        listView = v.findViewById(R.id.listView_recruitment);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), JobHuntDetailsActivity.class);
                // Position 0 is the pull-to-refresh widget's own header, so position 1 is list
                // index 0.
                intent.putExtra("id", list.get(position - 1).getId());
                startActivity(intent);
            }
        });
        // BOTH turns on pull-down to refresh and pull-up to load more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Rows are cleared and the adapter notified before the reload, so the old rows
                // vanish at once.
                list.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page. page is lowered again if that request fails.
                page+=1;
                initData();
            }
        });
    }
}
