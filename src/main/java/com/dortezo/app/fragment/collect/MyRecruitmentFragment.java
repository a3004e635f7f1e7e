/*
 * Shows the user's collected recruitment entries in a pull-to-refresh list and lets callers run a
 * multi-select delete mode on it. onCreateView inflates the layout, wires item taps and sends a
 * POST to the collect endpoint. Each successful response replaces the list field, resets every
 * checked flag and builds a new adapter. The public methods setEdit, setAllTrue, setAllFalse,
 * getStatus and getDelIds then work on that adapter and list, and freshData reloads with edit mode
 * kept on. The adapter-facing methods do nothing, or return false, until the first successful
 * response has created the adapter.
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
import com.dortezo.app.activity.RecruitmentDetailsActivity;
import com.dortezo.app.adapter.collect.MyRecruitmentAdapter;
import com.dortezo.app.entity.RecruitmentEntity;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyRecruitmentFragment extends Fragment {

    private PullToRefreshListView listView;
    private MyRecruitmentAdapter adapter;
    /**
     * Starts empty so getDelIds and freshData can run before any response arrives; onResponse
     * swaps in the server's list rather than filling this one.
     */
    private List<RecruitmentEntity.RecruitmentInfo> list = new ArrayList<>();
    /**
     * Bottom bar that setEdit shows while edit mode is on and hides otherwise.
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
     * Sends the collection request; is_edit decides whether the adapter built from the reply is
     * switched into edit mode, which lets a reload from freshData open directly in edit mode.
     */
    private void initData(final boolean is_edit) {

        // The three fragments in this package post to the same endpoint and differ only in the
        // type value; the other parameters carry the token, the current time in milliseconds as
        // text and the stored uid.
        OkHttpUtils
                .post()
                .url(MyInterface.MY_COLLECT)
                .addParams("type", "6")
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
                        RecruitmentEntity data = JsonUtil.getJsonData(response, RecruitmentEntity.class);
                        // Any other status shows the server's message and leaves list and adapter
                        // as they were.
                        if (data.getStatus().equals("10001")) {
                            list = data.getData().getInfo();
                            // A user with no collections may get no info list; it becomes an
                            // empty one.
                            if (list == null) list = new ArrayList<>();
                            // Every entry starts unchecked after a load, so getDelIds returns no
                            // ids until items are checked again.
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setIs_checked("0");
                            }
                            // A new adapter replaces the earlier one on every response, so any
                            // edit mode set on the old adapter is not carried over; the is_edit
                            // branch below reapplies it.
                            adapter = new MyRecruitmentAdapter(MyCollectActivity.myCollectActivity, list);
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


    /**
     * Before the first successful load the adapter is null, so the call changes nothing, not even
     * the bottom bar's visibility.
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
     * Checks all items through the adapter and redraws; ignored while no adapter exists.
     */
    public void setAllTrue() {
        if (adapter != null) {
            adapter.setAllCheckTuue();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unchecks all items through the adapter and redraws; ignored while no adapter exists.
     */
    public void setAllFalse() {
        if (adapter != null) {
            adapter.setAllCheckFalse();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports the adapter's status flag, or false while no adapter has been created.
     */
    public boolean getStatus() {
        if (adapter != null) {
            return adapter.getStatus();
        } else {
            return false;
        }
    }

    /**
     * Appends the id of each entry whose is_checked is "1", in list order and with a comma after
     * each: checked ids 12 and 15 give "12,15,", and no checked entry gives an empty string.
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
     * Empties the current entries first, then requests again with is_edit true so the rebuilt
     * adapter opens in edit mode.
     */
    public void freshData() {
        list.clear();
        initData(true);
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listView_industry);
        tv_buttom = (TextView) view.findViewById(R.id.tv_buttom);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                Intent intent = new Intent(getActivity(), RecruitmentDetailsActivity.class);
                // Tapping the first data row reports position 1, which maps to list index 0; that
                // entry's recruit id and logo path go to the details screen as extras.
                intent.putExtra("id", list.get(position - 1).getRecruitId());
                intent.putExtra("logo", list.get(position - 1).getLogoPath());
                startActivity(intent);
            }
        });
    }
}
