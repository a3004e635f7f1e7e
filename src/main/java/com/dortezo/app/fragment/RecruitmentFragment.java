/*
 * Shows a paged job list loaded from the RECRUITMENT endpoint, with pull-down to reload from page
 * one and pull-up to append the next page. The page field is shared by the refresh listeners and
 * initData: it is set or raised before each request and lowered again when a request fails or
 * returns a status other than "10001". Each successful reply appends rows to list and rebuilds the
 * adapter over it; for later pages it then scrolls to the first new row. Tapping a row opens the
 * details screen with that row's id and logo path.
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dortezo.app.R;
import com.dortezo.app.activity.RecruitmentDetailsActivity;
import com.dortezo.app.adapter.RecruitmentAdapter;
import com.dortezo.app.entity.RecruitmentEntity;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 招聘
 */

public class RecruitmentFragment extends Fragment {

    private PullToRefreshListView listView;
    /**
     * Holds every page loaded since the last pull-down; both the adapter and the item click
     * handler read it.
     */
    private List<RecruitmentEntity.RecruitmentInfo> list = new ArrayList<>();
    private RecruitmentAdapter adapter;
    /**
     * Page number sent with the next request; starts at 1.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recruitment, null);

        initView(view);
        // The first page loads once when the view is created; later loads come only from pulls.
        initData();
        return view;
    }

    private void initData() {

        OkHttpUtils
                .post()
                .url(MyInterface.RECRUITMENT)
                .addParams("page", page + "")
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // Ends the refresh indicator so the list can be pulled again, and steps
                        // the page back so the same page is asked for next time.
                        listView.onRefreshComplete();
                        page--;

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) return;

                        Log.d("招聘列表", response);
                        RecruitmentEntity data = JsonUtil.getJsonData(response, RecruitmentEntity.class);

                        if (data.getStatus().equals("10001")) {
                            List<RecruitmentEntity.RecruitmentInfo> mList = data.getData().getInfo();

                            //用于加载更多后保持之前列表的位置
                            int position = list.size();

                            // Rows are appended, not replaced, so a reload depends on
                            // onPullDownToRefresh having cleared list first.
                            list.addAll(mList);

                            // A new adapter is set on every success, which sends the list back to
                            // the top. For later pages the setSelection below moves it again: with
                            // 20 rows loaded and 20 more arriving, position is 20 and the view
                            // jumps to the first new row.
                            adapter = new RecruitmentAdapter(getContext(), list);
                            listView.setAdapter(adapter);

                            if (page != 1) {
                                listView.getRefreshableView().setSelection(position);
                            }
                            listView.onRefreshComplete();
                        } else {
                            // On any status other than "10001" the server message is shown, the
                            // list is left unchanged and the page steps back.
                            Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_SHORT).show();
                            listView.onRefreshComplete();
                            page--;
                        }
                    }
                });
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listView_recruitment);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), RecruitmentDetailsActivity.class);
                // The row at position - 1 is read, so a tap at position 1 maps to list entry 0.
                intent.putExtra("id", list.get(position - 1).getId());
                intent.putExtra("logo", list.get(position - 1).getLogoPath());
                startActivity(intent);

            }
        });

        // BOTH turns on pull-down and pull-up, handled by the two callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Clearing the list and notifying the adapter empties the screen before the
                // request is sent, and page goes back to 1 so the first page is fetched.
                list.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // page goes up before the request, because initData reads it when building the
                // parameters; a failed request lowers it again.
                page++;
                initData();

            }
        });
    }
}
