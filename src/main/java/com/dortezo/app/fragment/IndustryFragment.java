/*
 * Shows a pull-to-refresh list of news items of type 2 below a header that holds a rolling picture
 * carousel of type 4 items, both fetched by POST from the home endpoint with the stored token and
 * a millisecond key. onCreateView builds the views and then starts the carousel request and the
 * list request, which run on their own; their callbacks fill mlist and list. Pull-down empties
 * both lists, resets page to 1 and sends both requests again, while pull-up fetches only the next
 * list page. A tap on a row or a carousel picture opens the video details screen when the item has
 * a non-empty video path and the picture details screen otherwise, passing the item id.
 */
package com.dortezo.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.TimeUtils;
import com.dortezo.app.view.LooperViewPager;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 精彩推荐界面 行业动态
 */
public class IndustryFragment extends Fragment {

    private PullToRefreshListView listView;
    private IndustruAdapter adapter;
    /**
     * Carousel items from the latest type-4 response; each successful response assigns a new list
     * here rather than appending.
     */
    private List<IndustryEntity.IndustryInfo> mlist = new ArrayList<>();
    /**
     * Every row loaded so far across pages, in load order; the adapter and the row click handler
     * both read it, and pull-down empties it.
     */
    private List<IndustryEntity.IndustryInfo> list = new ArrayList<>();
    /**
     * Sent with every list request. It is empty until the first page-1 response, then holds what
     * TimeUtils.getTime2 makes from the current time in seconds.
     */
    private String currentTime = "";
    private View headerView;
    /**
     * 1-based number of the next list page to ask for; pull-down sets it to 1 and pull-up adds 1.
     */
    private int page = 1;
    private LinearLayout dot_linerlayout;
    private LinearLayout lay_viewPager;
    private LooperViewPager looperViewPager;
    /**
     * True only after a pull-down, so only a refreshed page 1 shows a new-items banner; the first
     * load and every pull-up leave it false.
     */
    private boolean isFresh = false;
    private LinearLayout lay_toast;
    private LinearLayout lay_toast_null;
    private TextView tv_text2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not applied here.
        View view = inflater.inflate(R.layout.fragment_industry,null);
        initView(view);
        // initView runs first because both request callbacks use listView and headerView.
        initGuideList();
        initData();
        return view;
    }
    /**
     * 加载轮播图数据
     */
    private void initGuideList() {
        Log.d("轮播图", MyInterface.HOME + "?newsType=4&" + "token=" + MyToken.getToken() + "&key=" + System.currentTimeMillis());
        // Sends newsType 4 to ask for the carousel items.
        OkHttpUtils
                .post()
                .url(MyInterface.HOME)
                .addParams("newsType", "4")
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Drops the response once the fragment has no activity, since the toast
                        // and the pager both need it.
                        if (getActivity() == null) return;
                        Log.d("轮播图列表", response);
                        IndustryEntity data = JsonUtil.getJsonData(response, IndustryEntity.class);
                        // Status "10001" marks success; any other status only shows the server's
                        // message as a toast.
                        if (data.getStatus().equals("10001")) {
                            // This replaces mlist with the server's list. The pager built from it
                            // keeps a copy that its clicks index by pager position.
                            mlist =  data.getData().getInfo();
                            if (mlist.size()!=0){
                                addViewPager();
                            }else {
                                // Removes the whole header, together with the new-items banners
                                // inside it that initData shows.
                                listView.getRefreshableView().removeHeaderView(headerView);
                            }
                        } else {
                            Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    private void initView(View v) {
        listView = v.findViewById(R.id.listView_industry);
        LayoutInflater llInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = llInflater.inflate(R.layout.head_industry, null);
        // Not selectable: a tap on the header, e.g. on the carousel area before its pictures
        // come, opens no row.
        listView.getRefreshableView().addHeaderView(headerView, null, false);
        lay_viewPager = headerView.findViewById(R.id.lay_viewPager);
        dot_linerlayout = headerView.findViewById(R.id.dot_linerlayout);
        lay_toast = headerView.findViewById(R.id.lay_toast);
        lay_toast_null = headerView.findViewById(R.id.lay_toast_null);
        tv_text2 = headerView.findViewById(R.id.tv_text2);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Data rows start after the header rows. Position 0 is the pull-to-refresh
                // widget's own header and position 1 is headerView, unless an empty carousel
                // removed it, so the header count maps a position to its list index.
                i -= listView.getRefreshableView().getHeaderViewsCount();
                // An empty video path marks a picture item.
                if (!(list.get(i).getVideoPath().equals(""))) {
                    Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
                    intent.putExtra("id", list.get(i).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PictureDetailsActivity.class);
                    intent.putExtra("id", list.get(i).getId());
                    startActivity(intent);
                }
            }
        });
        //刷新数据
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Rows are cleared and the adapter notified at once, so the list shows empty while
                // the new page loads.
                list.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                mlist.clear();
                isFresh = true;
                page = 1;
                // Both requests start again; their responses may come back in either order.
                initGuideList();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isFresh = false;
                page += 1;
                initData();
            }
        });
    }
    /**
     * 初始化 viewpager并添加到xml中
     */
    private void addViewPager() {
        // The pager's clicks read this copy, which a pull-down clearing mlist leaves alone.
        final List<IndustryEntity.IndustryInfo> items = new ArrayList<>(mlist);
        // Filled by initDots and handed to the pager along with the image URLs.
        List<View> mListDots = new ArrayList<>();// 小圆点
        List<String> mListImages = new ArrayList<>();//图片list

        //添加图片链接
        for (int i = 0; i < mlist.size(); i++) {
            // Each picture URL is the POST base joined to the item's logo path.
            mListImages.add(MyInterface.POST + mlist.get(i).getLogoPath());
        }
        // Dots are built before the pager so it receives one dot per image.
        initDots(mListImages, mListDots);

        looperViewPager = new LooperViewPager(getActivity(), mListDots, mListImages);
        looperViewPager.startRoll();
        // Earlier pagers are removed first, so repeated refreshes leave only one pager in the
        // header.
        lay_viewPager.removeAllViews();
        lay_viewPager.addView(looperViewPager);
        looperViewPager.setOnMyClickListener(new LooperViewPager.OnMyClickListener() {
            @Override
            public void onClick(View v, int position) {
                String event = "";
                // Positions 0 to 4 map to banner1 to banner5, e.g. a tap on position 2 sends
                // "banner3"; any later position sends an empty event.
                switch (position) {
                    case 0:
                        event = "banner1";
                        break;
                    case 1:
                        event = "banner2";
                        break;
                    case 2:
                        event = "banner3";
                        break;
                    case 3:
                        event = "banner4";
                        break;
                    case 4:
                        event = "banner5";
                        break;
                }
                if (!(items.get(position).getVideoPath().equals(""))) {
                    Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
                    intent.putExtra("id", items.get(position).getId());
                    intent.putExtra("event", event);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PictureDetailsActivity.class);
                    intent.putExtra("id", items.get(position).getId());
                    intent.putExtra("event", event);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 初始化viewpager下面的小圆点
     *
     * @param mListImages 原图片链接
     * @param mListDots   原小圆点
     */
    private void initDots(List<String> mListImages, List<View> mListDots) {

        // mListDots stays empty and nothing is drawn if the dot container was not found.
        if (dot_linerlayout != null) {
            dot_linerlayout.removeAllViews(); //移除所有控制
            // Clears dots left from an earlier carousel so the count matches the new image list.
            mListDots.clear();
            for (int i = 0; i < mListImages.size(); i++) {
                View dotView = new View(getActivity());
                // Only the first dot gets the focus image; the rest start with the normal image.
                if (i == 0) {
                    dotView.setBackgroundResource(R.mipmap.dot_focus);
                } else {
                    dotView.setBackgroundResource(R.mipmap.dot_normal);
                }
                // The sizes are raw pixels, not dp: each dot is 20 by 20 with a 15-pixel gap on
                // its right.
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(20, 20);
                mLayoutParams.setMargins(0, 0, 15, 0);
                mListDots.add(dotView);
                dot_linerlayout.addView(dotView, mLayoutParams);

            }
        }
    }


    /**
     * Requests one page of type-2 items, sending page and currentTime, and on success appends them
     * to list and sets a new adapter.
     */
    private void initData() {
        Log.d("currentTime",currentTime+"<------------");
        Log.d("行业动态", MyInterface.HOME + "?newsType=2&token=" + MyToken.getToken() + "&currentTime=" + currentTime + "&page=" + page + "&key=" + System.currentTimeMillis());
        OkHttpUtils
                .post()
                .url(MyInterface.HOME)
                .addParams("newsType", "2")
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("page", "" + page)
                .addParams("currentTime", currentTime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only the refresh indicator stops; page and list keep their
                        // values.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Drops the response once the fragment has no activity, since the adapter
                        // and toast need a context.
                        if (getActivity() == null) return;
                        Log.d("行业动态", response);
                        IndustryEntity data = JsonUtil.getJsonData(response, IndustryEntity.class);
                        // Status "10001" marks success; any other status shows the server's
                        // message and stops the indicator.
                        if (data.getStatus().equals("10001")) {
                            List<IndustryEntity.IndustryInfo> mList = data.getData().getInfo();
                            // New rows are appended, then a fresh adapter is built over the whole
                            // list. index is the size before the append plus one: where the pages
                            // join, the last old row below the two header rows (the first new row
                            // when an empty carousel removed headerView).
                            int index = list.size() + 1;
                            list.addAll(mList);
                            adapter = new IndustruAdapter(getContext(), list);
                            listView.setAdapter(adapter);
                            // setAdapter returns the list to the top, so later pages jump back to
                            // where the pages join. With 10 rows already loaded, index is 11:
                            // positions 0 and 1 are the headers, so position 11 is list index 9,
                            // the last old row.
                            if (page != 1) {
                                listView.getRefreshableView().setSelection(index);
                            }else {
                                if (isFresh){
                                    // A count of "0" shows the no-new-items banner; any other
                                    // count is written into tv_text2 on the counts banner. Either
                                    // banner hides again after 5000 ms.
                                    if (data.getData().getCounts().equals("0")){
                                        lay_toast_null.setVisibility(View.VISIBLE);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                lay_toast_null.setVisibility(View.GONE);
                                            }
                                        }, 5000);
                                    }else {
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
                                // Set only on page-1 responses, so every later page sends the time
                                // of the latest page-1 response.
                                currentTime = TimeUtils.getTime2(System.currentTimeMillis()/1000+"");
                            }
                            listView.onRefreshComplete();
                        } else {
                            Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_SHORT).show();
                            listView.onRefreshComplete();
                        }
                    }
                });
    }
}
