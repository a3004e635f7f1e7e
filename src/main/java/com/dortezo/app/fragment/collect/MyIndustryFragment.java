/*
 * Shows the signed-in user's saved items of collection type "2", loaded by a POST to
 * MyInterface.MY_COLLECT, and lets the user pick rows to delete. onCreateView wires the views and
 * calls initData(false). A successful response replaces list, resets every item's check flag to
 * "0" and installs a new MyIndustruAdapter on the pull-to-refresh list. setEdit, setAllTrue,
 * setAllFalse and getStatus act on that adapter and do nothing, or return false, until the first
 * successful load has created it. getDelIds reads the checks back from list, and freshData empties
 * list and reloads with edit mode turned back on.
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

public class MyIndustryFragment extends Fragment {
    private PullToRefreshListView listView;
    private List<IndustryEntity.IndustryInfo> list = new ArrayList<>();
    /**
     * Null until the first successful response, which is why every public method checks it before
     * use.
     */
    private MyIndustruAdapter adapter;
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
     * Edit mode also shows the bottom bar tv_buttom. A call made before the adapter exists is
     * dropped, and the bar is left as it was.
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
    public void  setAllTrue(){
        if (adapter!=null){
            adapter.setAllCheckTuue();
            adapter.notifyDataSetChanged();
        }
    }
    public void setAllFalse(){
        if (adapter!=null){
            adapter.setAllCheckFalse();
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Joins the ids of items whose is_checked is "1", each followed by a comma: checked ids 4 and
     * 9 give "4,9,". With no checked item, or an empty list, the result is an empty string.
     */
    public String getDelIds() {
        String ids = "";
        for (int k = 0; k < list.size(); k++) {
            if (list.get(k).getIs_checked().equals("1")) {
                ids += list.get(k).getId() + ",";
            }

        }
        return ids;
    }

    public boolean getStatus(){
        if (adapter!=null){
           return adapter.getStatus();
        }
        return false;
    }


    /**
     * Passing true makes onResponse switch the new adapter straight into edit mode, so a reload
     * started while editing comes back still editing.
     */
    public void freshData(){
        list.clear();
        initData(true);
    }

    private void initView(View v) {
        listView = (PullToRefreshListView) v.findViewById(R.id.listView_industry);
        tv_buttom = (TextView) v.findViewById(R.id.tv_buttom);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the pull-to-refresh header row, so position - 1 indexes list. A
                // non-empty video path opens VideoDetailsActivity and any other path opens
                // PictureDetailsActivity, each given the item's newsId as "id".
                if (!list.get(position-1).getVideoPath().equals("")) {
                    Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
                    intent.putExtra("id", list.get(position-1).getNewsId());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), PictureDetailsActivity.class);
                    intent.putExtra("id", list.get(position - 1).getNewsId());
                    startActivity(intent);
                }
            }
        });
    }

    private void initData(final boolean is_edit) {
        // Sends the saved token, the current time in milliseconds as key and the stored uid. The
        // type value "2" is what sets this request apart from the sibling fragments, which send 1,
        // 5 and 7.
        OkHttpUtils.post()
                .url(MyInterface.MY_COLLECT)
                .addParams("type", "2")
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
                        // Only status "10001" counts as success; any other status shows a toast
                        // with the server's msg and keeps the current rows.
                        if (data.getStatus().equals("10001")) {
                            // The field is reassigned, not refilled, so later getDelIds calls and
                            // clicks read the same list the new adapter shows.
                            list = data.getData().getInfo();
                            // A user with no collections may get no info list; it becomes an
                            // empty one.
                            if (list == null) list = new ArrayList<>();
                            // Fresh rows start unchecked, so getDelIds yields an empty string
                            // until the user checks rows again.
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setIs_checked("0");
                            }
                            adapter = new MyIndustruAdapter(MyCollectActivity.myCollectActivity, list);
                            listView.setAdapter(adapter);
                            // True only when freshData started the load. tv_buttom's visibility is
                            // not touched here, so it stays as setEdit last set it.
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
