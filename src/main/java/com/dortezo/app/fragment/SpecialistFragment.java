/*
 * Shows a paged, pull-to-refresh list of specialist entries, filtered by a category picked from a
 * row of tabs built from server data. onCreateView binds the views, then starts the tab request
 * and the first page request at the same time. A tab tap or a pull-down clears the list, sets page
 * to 1 and calls initData, while a pull-up raises page and calls initData to append. initData
 * appends each reply to the shared list, replaces the adapter, and uses the request counter so
 * only replies for the latest restart of the list are applied. Tapping a row opens the details
 * screen for that entry's id.
 */
package com.dortezo.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dortezo.app.R;
import com.dortezo.app.activity.SpecialistDetailsActivity;
import com.dortezo.app.adapter.SpeciallistAdapter;
import com.dortezo.app.adapter.collect.SupplierSBAdapter;
import com.dortezo.app.entity.SpecialEntity;
import com.dortezo.app.entity.SysType;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SpecialistFragment extends Fragment {
    private PullToRefreshListView listView;
    /**
     * Holds all pages loaded so far in server order. The adapter shows it below the
     * pull-to-refresh header, so list index = row position - 1.
     */
    private List<SpecialEntity.SpecialInfo> list = new ArrayList<>();
    private SpeciallistAdapter adapter;
    private LinearLayout lay_specialist_type;
    /**
     * Sent as the companyCateg parameter. An empty value is what the "推荐" tab sends, and it is
     * also the value for the first load.
     */
    private String companyCateg = "";
    /**
     * Page number of the last request. Pull-up raises it before asking, and any failure lowers it
     * again.
     */
    private int page = 1;
    //列表重新开始时的请求序号，之前请求的结果不再显示
    private int request = 0;
    /**
     * Category entries from the server. Index i here is tab i and also index i in the three id
     * lists below.
     */
    private List<SysType.MyTypeInfo> listText = new ArrayList<>();
    /**
     * These three lists hold the generated ids of each tab's layout, text and marker image, kept
     * in tab order.
     */
    private List<Integer> lay_types = new ArrayList<>();
    private List<Integer> tv_types = new ArrayList<>();
    private List<Integer> iv_types = new ArrayList<>();
    private List<SysType.MyTypeInfo> listrczk = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_specialist,null);
        // initView must run first, because the callbacks started by initType and initData use
        // listView and lay_specialist_type.
        initView(view);
        initType();
        initData();
        return view;
    }
    /**
     * Asks for category type "4" and builds one tab per entry returned. A tap on a tab reloads the
     * list for that category and moves the highlight to it.
     */
    private void initType() {
        OkHttpUtils
                .post()
                .url(MyInterface.TYPE)
                .addParams("type", "4")
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        // The reply can arrive after the fragment has left its activity. Inflating
                        // and looking up views would then have no context.
                        if (getActivity() == null) return;
                        Log.d("专家在线title--", response);
                        SysType data = JsonUtil.getJsonData(response, SysType.class);
                        // Tabs are built only on status "10001". Any other reply leaves the tab
                        // row empty.
                        if (data.getStatus().equals("10001")) {
                            listText = data.getData().getInfo();
                            for (int i = 0; i < listText.size(); i++) {
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_type, null);
                                LinearLayout lay_type = (LinearLayout) view.findViewById(R.id.lay_type);
                                TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
                                ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);
                                tv_type.setText(listText.get(i).getText());
                                // Each view gets an id from its own range. For example, tab i = 2
                                // gets 1000003 for the layout, 2000003 for the text and 3000003
                                // for the image. The click handler uses these ids to find every
                                // tab's views again.
                                lay_type.setId(1000001+i);
                                lay_types.add(1000001+i);
                                tv_type.setId(2000001+i);
                                tv_types.add(2000001+i);
                                iv_type.setId(3000001+i);
                                iv_types.add(3000001+i);
                                // Final copy of the index, because the click listener below needs
                                // it after the loop has moved on.
                                final int ii=i;
                                // The tab must be in the row before its views can be found by id.
                                // The first tab is then highlighted as the initial choice.
                                lay_specialist_type.addView(view);
                                if (ii==0){
                                    ((TextView)getActivity().findViewById(tv_types.get(0))).setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
                                    ((ImageView)getActivity().findViewById(iv_types.get(0))).setVisibility(View.VISIBLE);
                                }
                                //布局的点击事件
                                lay_type.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The old results are cleared and shown as empty right
                                        // away, so rows from the previous category never mix with
                                        // the new ones.
                                        list.clear();
                                        if (adapter != null) adapter.notifyDataSetChanged();
                                        page=1;
                                        // The "推荐" tab asks with an empty category. Every other
                                        // tab sends its own text.
                                        if (listText.get(ii).getText().equals("推荐")){
                                            companyCateg= "";
                                        }else {
                                            companyCateg= listText.get(ii).getText();
                                        }
                                        // page is 1 here, so initData bumps the request counter,
                                        // and late replies for the previous category are dropped.
                                        initData();
                                        // Compares the tapped layout's id with each generated
                                        // layout id to decide which tab to highlight and which to
                                        // reset.
                                        for (int j = 0; j < lay_types.size(); j++) {
                                            if (view.getId()==lay_types.get(j)){
                                                //高亮被点击的分类
                                                ((TextView)getActivity().findViewById(tv_types.get(j))).setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
                                                ((ImageView)getActivity().findViewById(iv_types.get(j))).setVisibility(View.VISIBLE);
                                            }else{
                                                //其余的恢复原状
                                                ((TextView)getActivity().findViewById(tv_types.get(j))).setTextColor(ContextCompat.getColor(getActivity(),R.color.home_textf));
                                                ((ImageView)getActivity().findViewById(iv_types.get(j))).setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });

    }

    /**
     * Loads page `page` for `companyCateg`. It appends the rows to list and ends the refresh
     * indicator whether the call succeeds or fails.
     */
    private void initData() {
        // Page 1 starts the list anew, so replies to the requests made before it are dropped.
        final int current = page == 1 ? ++request : request;
        OkHttpUtils
                .post()
                .url(MyInterface.SPECIA)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis()+"")
                .addParams("companyCateg", companyCateg)
                .addParams("page", page+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Replies from a list that has since restarted must not lower page or end
                        // the current refresh.
                        if (current != request) return;
                        // The refresh indicator is ended on failure as well, otherwise it would
                        // keep spinning, and the page steps back to be asked for again.
                        listView.onRefreshComplete();
                        page--;
                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        if (getActivity() == null || current != request) return;
                        Log.d("专家在线+"+companyCateg, response);
                        SpecialEntity data = JsonUtil.getJsonData(response, SpecialEntity.class);
                        if (data.getStatus().equals("10001")) {
                            List<SpecialEntity.SpecialInfo> mList = data.getData().getInfo();
                            // The size before appending. It is the row where the new page starts,
                            // counting the header at row 0.
                            int postion=list.size();
                            list.addAll(mList);
                            // A new adapter is set on every response, and that returns the list to
                            // the top. On later pages the list is moved to the size before the
                            // append. The pull-to-refresh header sits at position 0, so with 20
                            // items loaded before, position 20 is the last of them, where the
                            // pages join.
                            adapter = new SpeciallistAdapter(getContext(), list);
                            listView.setAdapter(adapter);
                            if (page!=1) {
                                listView.getRefreshableView().setSelection(postion);
                            }
                            // Called only after the data is set, so the indicator closes with the
                            // new rows already shown.
                            listView.onRefreshComplete();
                        }else {
                            // Any status other than "10001" shows the server message, still
                            // ends the refresh and steps the page back.
                            Toast.makeText(getActivity(),data.getMsg(),Toast.LENGTH_SHORT).show();
                            listView.onRefreshComplete();
                            page--;
                        }
                    }
                });
    }

    private void initSBType() {
        OkHttpUtils
                .post()
                .url(MyInterface.TYPE)
                .addParams("type", "2")
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        Log.d("设备制造title---", response);
                        SysType data = JsonUtil.getJsonData(response, SysType.class);
                        if (data.getStatus().equals("10001")) {
                            listrczk = data.getData().getInfo();
                            SupplierSBAdapter sbAdapter=new SupplierSBAdapter(getContext(),listrczk,true);
                            listView.setAdapter(sbAdapter);
                        }
                    }
                });

    }

    /**
     * Binds the list and tab row, opens details on a row tap, and connects pull-down and pull-up
     * to reloading and paging.
     */
    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listView_specialist);
        lay_specialist_type = (LinearLayout) view.findViewById(R.id.lay_specialist_type);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SpecialistDetailsActivity.class);
                //位置减去下拉刷新的头部
                intent.putExtra("id",list.get(position-1).getId());
                startActivity(intent);
            }
        });
        // BOTH turns on pull-down, which restarts the list, and pull-up, which loads the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When the category is "设备制造" no request is made, and the indicator is closed
                // after 500 ms so it does not keep spinning.
                if (companyCateg.equals("设备制造")){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 500);
                }else {
                    // Same reset as a tab tap. The current category is kept, and the list restarts
                    // from page 1.
                    list.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    page=1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Same rule as pull-down: no next page is asked for in the "设备制造" category, and
                // the indicator closes after 500 ms.
                if (companyCateg.equals("设备制造")){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 500);
                }else {
                    // page goes up before the request. A failed request lowers it again.
                    page++;
                    // page is above 1 here, so the request counter is not bumped, and the reply
                    // appends rows to the current list.
                    initData();
                }
            }
        });
    }
}
