/*
 * Loads the user's collected entries of SupplierEntity data from the collect endpoint and shows
 * them in a pull-to-refresh list whose taps open a company page. onCreateView sets up the view and
 * sends the request. Each successful response resets every checked flag, replaces the list field
 * and builds a new adapter. Public methods toggle edit mode, check or uncheck all entries through
 * that adapter, join the checked ids, and reload in edit mode through freshData. Unlike the other
 * two fragments in this package, it has no bottom bar and no status query.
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dortezo.app.R;
import com.dortezo.app.activity.MyCollectActivity;
import com.dortezo.app.activity.SupplierMessageActivity;
import com.dortezo.app.adapter.collect.MySupplierAdapter;
import com.dortezo.app.entity.SupplierEntity;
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
 * 我的供求收藏列表
 */

public class MySupplier2Fragment extends Fragment {

    private PullToRefreshListView listView;
    private MySupplierAdapter adapter;
    /**
     * Starts empty so getDelIds and freshData work before the first response; onResponse replaces
     * it with the server's list.
     */
    private List<SupplierEntity.SupplieInfo> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myindustry, null);
        initView(view);
        initData(false);
        return view;
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listView_industry);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                Intent intent_supplier = new Intent(getActivity(), SupplierMessageActivity.class);
                // The first data row reports position 1, so one is subtracted to reach list index
                // 0; the entry's company id is the only extra passed.
                intent_supplier.putExtra("id", list.get(position - 1).getCompanyId());
                startActivity(intent_supplier);
            }
        });
    }

    /**
     * Only the adapter's edit flag changes here; with no adapter yet, before the first successful
     * load, the call has no effect.
     */
    public void setEdit(boolean isEdit) {
        if (isEdit) {
            if (adapter != null) {
                adapter.setEdit(true);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (adapter != null) {
                adapter.setEdit(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Checks all entries through the adapter and redraws; ignored until an adapter exists.
     */
    public void setAllTrue() {
        if (adapter != null) {
            adapter.setAllCheckTuue();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unchecks all entries through the adapter and redraws; ignored until an adapter exists.
     */
    public void setAllFalse() {
        if (adapter != null) {
            adapter.setAllCheckFalse();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Joins the ids of entries whose is_checked is "1" in list order, each followed by a comma:
     * ids 7 and 9 checked give "7,9,". With none checked the result is an empty string.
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
     * Drops the current entries, then requests again with is_edit true so the new adapter opens in
     * edit mode.
     */
    public void freshData() {
        list.clear();
        initData(true);
    }

    /**
     * Posts the collection request; is_edit controls whether the adapter built from the reply
     * starts in edit mode.
     */
    private void initData(final boolean is_edit) {

        // Same endpoint and parameters as the other two fragments here, apart from the type value;
        // key is the current time in milliseconds as text.
        OkHttpUtils
                .post()
                .url(MyInterface.MY_COLLECT)
                .addParams("type", "4")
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
                        SupplierEntity data = JsonUtil.getJsonData(response, SupplierEntity.class);
                        // Any other status shows the server's message and keeps the current list
                        // and adapter.
                        if (data.getStatus().equals("10001")) {
                            list = data.getData().getInfo();
                            // A null info list skips the reset and becomes an empty list, which the
                            // adapter, freshData and getDelIds can read.
                            if (list != null) {
                                for (int i = 0; i < list.size(); i++) {
                                    list.get(i).setIs_checked("0");
                                }
                            } else {
                                list = new ArrayList<>();
                            }
                            // Each response builds a fresh adapter, so edit mode set on the
                            // previous one is lost unless is_edit reapplies it below.
                            adapter = new MySupplierAdapter(MyCollectActivity.myCollectActivity, list);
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
