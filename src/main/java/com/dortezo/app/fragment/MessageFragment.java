/*
 * Shows a categorised news list: the category tabs come from one request, and the rows come from
 * paged requests into a pull-to-refresh list. The tab click handler, the two pull handlers and
 * addData share the fields page, categ, currentTime, isFresh and list. Each handler sets those
 * fields first and then calls addData, which sends them and, on reply, appends to list and
 * rebuilds the adapter. A page-1 reply records currentTime, which later page and refresh requests
 * send back. Tapping a row opens the video or picture details screen for that row's id.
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
import com.dortezo.app.activity.PictureDetailsActivity;
import com.dortezo.app.activity.VideoDetailsActivity;
import com.dortezo.app.adapter.IndustruAdapter;
import com.dortezo.app.entity.IndustryEntity;
import com.dortezo.app.entity.SysType;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.TimeUtils;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 资讯页
 */
public class MessageFragment extends Fragment {
    private PullToRefreshListView listView;
    private IndustruAdapter adapter;
    private LinearLayout lay_toast;
    private LinearLayout lay_message_type;
    private LinearLayout lay_toast_null;
    private TextView tv_text2;
    /**
     * Backs the adapter. It is emptied on a tab switch or pull-down and grown by each accepted
     * reply, so its order matches the rows shown.
     */
    private List<IndustryEntity.IndustryInfo> list = new ArrayList<>();
    private int page = 1;
    /** Counts the page requests, so that a reply can tell whether a later request replaced it. */
    private int requests = 0;
    /**
     * Category sent with each page request. It is empty for the initial load and for the "推荐" tab,
     * and otherwise holds the tapped tab's text.
     */
    private String categ = "";
    /**
     * Empty until a page-1 reply sets it. A tab switch empties it again, while pull-down keeps it,
     * so a refresh sends the time of the last page-1 reply.
     */
    private String currentTime = "";
    /**
     * True only after a pull-down; it decides whether a page-1 reply shows the count banner.
     */
    private boolean isFresh = false;
    /**
     * Categories from the type reply. The three id lists below hold, at the same index, the ids
     * given to that tab's layout, text and indicator views.
     */
    private List<SysType.MyTypeInfo> listText = new ArrayList<>();
    private List<Integer> lay_types = new ArrayList<>();
    private List<Integer> tv_types = new ArrayList<>();
    private List<Integer> iv_types = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, null);
        // initView must run first, because the callbacks of initType and addData use
        // lay_message_type and listView, which it looks up. The first addData goes out with page 1
        // and with an empty categ and currentTime.
        initView(view);
        initType();
        addData();
        return view;
    }

    /**
     * Requests the category list with type "3". On status "10001" it inflates one item_type view
     * per category into lay_message_type and wires its click. A failed request is ignored and
     * leaves the tab bar empty.
     */
    private void initType(){
        OkHttpUtils.post().url(MyInterface.TYPE)
                .addParams("type", "3")
                .addParams("token", MyToken.getToken())
                .addParams("key", "" +System.currentTimeMillis())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) return;
                        Log.d("景区分类", response);
                        SysType data = JsonUtil.getJsonData(response, SysType.class);
                        // Any other status also leaves the tab bar empty.
                        if (data.getStatus().equals("10001")) {
                            listText = data.getData().getInfo();
                            for (int i = 0; i < listText.size(); i++) {
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_type, null);
                                LinearLayout lay_type = (LinearLayout) view.findViewById(R.id.lay_type);
                                TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
                                ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);
                                tv_type.setText(listText.get(i).getText());

                                final int index = i;
                                // Each tab's three views get ids from separate bases plus the
                                // index, so the click handler can find them later by id; for
                                // example, i = 2 gives 10000003, 20000003 and 30000003.
                                lay_type.setId(10000001+i);
                                lay_types.add(10000001+i);

                                tv_type.setId(20000001+i);
                                tv_types.add(20000001+i);

                                iv_type.setId(30000001+i);
                                iv_types.add(30000001+i);
                                // The view is attached here before the lookups below, since
                                // findViewById on the activity only searches views already in its
                                // hierarchy.
                                lay_message_type.addView(view);

                                // The first tab starts out highlighted, matching the initial load
                                // with an empty categ.
                                if (index == 0) {
                                    ((TextView) getActivity().findViewById(tv_types.get(0))).setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
                                    ((ImageView) getActivity().findViewById(iv_types.get(0))).setVisibility(View.VISIBLE);
                                }

                                lay_type.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Old rows are cleared at once rather than when the reply
                                        // arrives.
                                        list.clear();
                                        if (adapter != null) adapter.notifyDataSetChanged();
                                        // A tab switch gets no count banner and sends no
                                        // currentTime.
                                        isFresh = false;
                                        currentTime = "";
                                        if (listText.get(index).getText().equals("推荐")) {
                                            categ = "";
                                        } else {
                                            categ = listText.get(index).getText();
                                        }
                                        // page goes back to 1 before addData, so the first page of
                                        // the new category is requested.
                                        page = 1;
                                        addData();

                                        // Restyles every tab. The tab whose layout id equals the
                                        // clicked view's id turns black with its indicator shown,
                                        // and the rest take home_textf with the indicator gone.
                                        for (int i = 0; i < lay_types.size(); i++) {

                                            if (v.getId() == lay_types.get(i)) {
                                                ((TextView) getActivity().findViewById(tv_types.get(i))).setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
                                                ((ImageView) getActivity().findViewById(iv_types.get(i))).setVisibility(View.VISIBLE);
                                            } else {
                                                ((TextView) getActivity().findViewById(tv_types.get(i))).setTextColor(ContextCompat.getColor(getActivity(),R.color.home_textf));
                                                ((ImageView) getActivity().findViewById(iv_types.get(i))).setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listView_message);
        lay_toast = (LinearLayout) view.findViewById(R.id.lay_toast);
        lay_toast_null = (LinearLayout) view.findViewById(R.id.lay_toast_null);
        tv_text2 = (TextView) view.findViewById(R.id.tv_text2);
        lay_message_type = (LinearLayout) view.findViewById(R.id.lay_message_type);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are one ahead of list indexes because the pull-to-refresh header
                // counts as position 0, so position 1 is list item 0. A non-empty video path opens
                // the video screen and an empty one opens the picture screen; both receive the
                // row's id.
                if (!list.get(position-1).getVideoPath().equals("")){
                    Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
                    intent.putExtra("id", list.get(position-1).getId());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), PictureDetailsActivity.class);
                    intent.putExtra("id", list.get(position-1).getId());
                    startActivity(intent);
                }
            }
        });
        // BOTH enables pull-down for refresh and pull-up for the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh clears the rows and restarts at page 1 with isFresh set, keeping
                // currentTime.
                list.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                page = 1;
                isFresh = true;
                addData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For the next page, page is raised before the request, and isFresh is cleared so
                // no banner shows.
                page++;
                isFresh =false;
                addData();
            }
        });
    }

    /**
     * Posts one page request using the current page, categ and currentTime. The response appends
     * to list unless a newer request was sent meanwhile. onRefreshComplete is called on every other
     * path, including errors.
     */
    private void addData(){
        // Captures this request's number for the staleness check in the reply.
        final int request = ++requests;
        Log.d("currentTime", currentTime + "<------------");
        OkHttpUtils.post().url(MyInterface.HOME)
                .addParams("newsType", "1")
                .addParams("token", MyToken.getToken())
                .addParams("key", "" +System.currentTimeMillis())
                .addParams("page", "" +page)
                .addParams("categ", categ)
                .addParams("currentTime", currentTime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Ends the pull animation without touching list.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Nothing is shown once detached, nor when a later tab switch or pull
                        // sent a newer request, which makes these rows stale.
                        if (getActivity() == null || request != requests) return;
                        Log.d("景区资讯", response);
                        IndustryEntity data = JsonUtil.getJsonData(response, IndustryEntity.class);
                        if (data.getStatus().equals("10001")) {
                            List<IndustryEntity.IndustryInfo> mList = data.getData().getInfo();
                            // Size before the append, used as the scroll target for later pages.
                            int position = list.size();
                            list.addAll(mList);

                            // A new adapter is built over the whole list on each reply. Setting it
                            // returns the ListView to the top, which the selection below undoes
                            // for later pages.
                            adapter = new IndustruAdapter(getContext(), list);
                            listView.setAdapter(adapter);

                            // After a later page, the list moves to the position equal to the size
                            // before the append, the last old row, where the pages join (for
                            // example 20 items plus 20 new gives 20).
                            if (page!=1) {
                                listView.getRefreshableView().setSelection(position);
                            } else {
                                // Stores the current time in seconds, formatted by
                                // TimeUtils.getTime2, for the next requests to send.
                                currentTime = TimeUtils.getTime2("" + System.currentTimeMillis()/1000);
                                if (isFresh) {
                                    // Only runs on a refresh. A counts value of "0" shows
                                    // lay_toast_null; otherwise lay_toast shows the count in
                                    // tv_text2. Each is hidden again after 5000 ms.
                                    if (data.getData().getCounts().equals("0")) {
                                        lay_toast_null.setVisibility(View.VISIBLE);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                lay_toast_null.setVisibility(View.GONE);
                                            }
                                        }, 5000);
                                    }else{
                                        lay_toast.setVisibility(View.VISIBLE);
                                        tv_text2.setText(data.getData().getCounts());
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                lay_toast.setVisibility(View.GONE);
                                            }
                                        }, 5000);
                                    }
                                }
                            }
                            listView.onRefreshComplete();
                        }else {
                            // A status other than "10001" shows the server's message and appends
                            // nothing.
                            Toast.makeText(getActivity(),data.getMsg(),Toast.LENGTH_SHORT).show();
                            listView.onRefreshComplete();
                        }
                    }
                });
    }
}
