/*
 * Shows the user's saved items of collection type "5" from MyInterface.MY_COLLECT as
 * BusinessEntity rows in a MyBusinessAdapter, with selection for deletion. onCreateView wires the
 * list and calls initData(false). A "10001" response replaces list, clears every check flag and
 * attaches a new adapter. The public edit, select-all and status methods reach the adapter only
 * after that first success. getDelIds collects checked ids from list, and freshData empties list
 * and reloads in edit mode; a tap opens BusinessMessageActivity with the item's business id and
 * phone.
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
import com.dortezo.app.activity.BusinessMessageActivity;
import com.dortezo.app.activity.MyCollectActivity;
import com.dortezo.app.adapter.collect.MyBusinessAdapter;
import com.dortezo.app.entity.BusinessEntity;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyProductFragment extends Fragment {
    private PullToRefreshListView listView;
    private List<BusinessEntity.BusinessInfo> list = new ArrayList<>();
    /**
     * Stays null until a successful response, so the public methods test it before use.
     */
    private MyBusinessAdapter adapter;
    private TextView tv_buttom;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_myindustry, null);
        initView(view);
        initData(false);
        return view;
    }

    private void initView(View v){
        listView = (PullToRefreshListView) v.findViewById(R.id.listView_industry);
        tv_buttom = (TextView) v.findViewById(R.id.tv_buttom);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 turns the clicked row into its index in list; position 0 would
                // index -1.
                Intent intent = new Intent(getActivity(), BusinessMessageActivity.class);
                intent.putExtra("id",list.get(position-1).getBusinessId());
                // The phone number goes along with the id as a second extra.
                intent.putExtra("phone",list.get(position-1).getPhone());
                startActivity(intent);
            }
        });
    }

    /**
     * Edit mode and the bottom bar change together, and only once the adapter exists.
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
     * Select-all goes through the adapter, followed by a redraw; the call is ignored before the
     * first load.
     */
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
    public boolean getStatus(){
        if (adapter!=null){
           return adapter.getStatus();
        }
        return false;
    }


    /**
     * Each item with is_checked "1" adds its id and a comma: ids 2 and 6 give "2,6,". An empty
     * list, or one with nothing checked, gives an empty string.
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

    /**
     * list is emptied before the request; true tells onResponse to open the new adapter in edit
     * mode.
     */
    public void freshData(){
        list.clear();
        initData(true);
    }

    private void initData(final boolean is_edit) {
        // Same request as the sibling fragments apart from type "5": the stored token, the current
        // millisecond time as key and the saved uid.
        OkHttpUtils.post()
                .url(MyInterface.MY_COLLECT)
                .addParams("type", "5")
                .addParams("token", MyToken.getToken())
                .addParams("key",System.currentTimeMillis()+"")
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
                        Log.d("产品收藏",response);
                        BusinessEntity data = JsonUtil.getJsonData(response, BusinessEntity.class);
                        // Other statuses only show a toast with the server's msg; the rows stay
                        // unchanged.
                        if (data.getStatus().equals("10001")){
                            list = data.getData().getInfo();
                            // A user with no collections may get no info list; it becomes an
                            // empty one.
                            if (list == null) list = new ArrayList<>();
                            // New rows start unchecked, so getDelIds begins empty.
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setIs_checked("0");
                            }
                            // Built on the new list with MyCollectActivity's static instance as
                            // context; it replaces the previous adapter on the list view.
                            adapter = new MyBusinessAdapter(MyCollectActivity.myCollectActivity, list);
                            listView.setAdapter(adapter);
                            // Only a freshData reload sets this; tv_buttom keeps its visibility.
                            if (is_edit) {
                                adapter.setEdit(true);
                                adapter.notifyDataSetChanged();
                            }
                        }else {
                            Toast.makeText(getActivity(),data.getMsg(),Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
}
