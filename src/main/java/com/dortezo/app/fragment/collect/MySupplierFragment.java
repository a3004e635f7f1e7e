/*
 * Loads the user's collected entries of IndustryEntity data from the collect endpoint and shows
 * them in a pull-to-refresh list. Tapping an entry opens a video or a picture details screen,
 * depending on whether the entry has a video path. Each successful response resets the checked
 * flags, replaces the list field and builds a new adapter. The public methods then toggle edit
 * mode with its bottom bar, check or uncheck all entries, report the adapter's status, join the
 * checked ids and reload in edit mode. They do nothing, or return false, until the first
 * successful response has created the adapter.
 */
package com.dortezo.app.fragment.collect;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dortezo.app.R;
import com.dortezo.app.activity.MyCollectActivity;
import com.dortezo.app.activity.PictureDetailsActivity;
import com.dortezo.app.activity.VideoDetailsActivity;
import com.dortezo.app.adapter.collect.MyIndustruAdapter;
import com.dortezo.app.entity.IndustryEntity;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的行业资讯收藏列表
 */


public class MySupplierFragment extends Fragment {

    private PullToRefreshListView listView;
    private MyIndustruAdapter adapter;
    /**
     * Starts empty so getDelIds and freshData work before any response; onResponse replaces it
     * with the server's list.
     */
    private List<IndustryEntity.IndustryInfo> list = new ArrayList<>();
    /**
     * Bottom bar shown by setEdit in edit mode and hidden when edit mode ends.
     */
    private TextView tv_buttom;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myindustry, null);
        initView(view);
        initData(false);
        return view;
    }

    /**
     * While the adapter is still null, before the first successful load, neither the edit flag nor
     * the bottom bar changes.
     */
    public void setEdit(boolean isEdit) {
        if (isEdit) {
            if (adapter != null) {
                adapter.setEdit(true);
                adapter.notifyDataSetChanged();
                tv_buttom.setVisibility(View.VISIBLE);
            }
        } else {
            if (adapter != null) {
                adapter.setEdit(false);
                adapter.notifyDataSetChanged();
                tv_buttom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks all entries through the adapter and redraws; ignored while no adapter exists.
     */
    public void setAllTrue() {
        if (adapter != null) {
            adapter.setAllCheckTuue();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unchecks all entries through the adapter and redraws; ignored while no adapter exists.
     */
    public void setAllFalse() {
        if (adapter != null) {
            adapter.setAllCheckFalse();
            adapter.notifyDataSetChanged();
        }
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listView_industry);
        tv_buttom = (TextView) view.findViewById(R.id.tv_buttom);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                if (!list.get(position - 1).getVideoPath().equals("")) {
                    Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
                    intent.putExtra("id", list.get(position - 1).getNewsId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PictureDetailsActivity.class);
                    intent.putExtra("id", list.get(position - 1).getNewsId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Appends each id whose is_checked is "1", in list order with a trailing comma: checked ids 3
     * and 8 give "3,8,", and none checked gives an empty string.
     */
    public String getDelIds() {
        String ids = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIs_checked().equals("1")) {
                ids = ids + list.get(i).getId() + ",";
            }
        }
        return ids;
    }

    /**
     * Clears the current entries, then requests again with is_edit true so the rebuilt adapter
     * opens in edit mode.
     */
    public void freshData() {
        list.clear();
        initData(true);
    }

    /**
     * Passes on the adapter's status flag, or false while no adapter has been created.
     */
    public boolean getStatus() {
        if (adapter != null) {
            return adapter.getStatus();
        } else {
            return false;
        }
    }

    /**
     * Posts the collection request; is_edit decides whether the adapter built from the reply is
     * put into edit mode.
     */
    private void initData(final boolean is_edit) {

        // Shares the endpoint and parameter set with the other two fragments here and differs only
        // in the type value; key carries the current time in milliseconds as text.
        OkHttpUtils
                .post()
                .url(MyInterface.MY_COLLECT)
                .addParams("type", "3")
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("id", SharePrefUtil.getString("uid"))
                .build()
                .execute(new StringCallback() {
                    // A failure shows a toast; list and adapter keep their previous state, and
                    // after freshData the list stays empty.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("industry", response);
                        IndustryEntity data = JsonUtil.getJsonData(response, IndustryEntity.class);
                        // Any other status shows the server's message and leaves the list and
                        // adapter unchanged.
                        if (data.getStatus().equals("10001")) {
                            list = data.getData().getInfo();
                            // A user with no collections may get no info list; it becomes an
                            // empty one.
                            if (list == null) list = new ArrayList<>();
                            // Every entry starts unchecked after each load, so getDelIds returns
                            // no ids until entries are checked again.
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setIs_checked("0");
                            }
                            // A new adapter replaces the previous one on each response, dropping
                            // any edit mode set on it; the is_edit branch below reapplies it.
                            adapter = new MyIndustruAdapter(MyCollectActivity.myCollectActivity, list);
                            listView.setAdapter(adapter);
                            if (is_edit) {
                                adapter.setEdit(true);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
