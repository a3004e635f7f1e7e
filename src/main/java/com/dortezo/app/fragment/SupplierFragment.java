/*
 * Shows a supplier directory screen with a scrollable strip of category tabs, a rolling headline
 * ticker and a pull-to-refresh list. The list holds either paged supplier rows or, for the "设备制造"
 * tab, equipment sub-categories. Each onResume fetches the tabs in initType, which builds the tab
 * views, starts the ticker through initTitleData and reselects the tab stored under the "text"
 * preference through setChooseType. Tab clicks and pulls call initData for suppliers or initSBType
 * for equipment, sharing companyCateg, page and isEquipment as state. The request counter lets
 * replies from an abandoned supplier or equipment load be ignored.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiaosu.DataSetAdapter;
import com.xiaosu.VerticalRollingTextView;
import com.dortezo.app.R;
import com.dortezo.app.activity.EquipmentClassifyActivity;
import com.dortezo.app.activity.SearchActivity;
import com.dortezo.app.activity.SupplierHeadlineActivity;
import com.dortezo.app.activity.SupplierMessageActivity;
import com.dortezo.app.activity.TypeChooseActivity;
import com.dortezo.app.adapter.SupplierAdapter;
import com.dortezo.app.adapter.collect.SupplierSBAdapter;
import com.dortezo.app.entity.IndustryEntity;
import com.dortezo.app.entity.SupplierEntity;
import com.dortezo.app.entity.SysType;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

public class SupplierFragment extends Fragment {
    private VerticalRollingTextView textView;
    //标题数组
    private String[] strings = new String[]{};
    //冠名标题选项
    private LinearLayout lay_supplier_type;
    private ImageView iv_add;
    //标题滚动
    private HorizontalScrollView horizontalScrollView;

    //条目
    private List<SupplierEntity.SupplieInfo> list = new ArrayList<>();
    private PullToRefreshListView listView;
    /**
     * Null until the first supplier page succeeds; onResume and pull-down check for null before
     * notifying it.
     */
    private SupplierAdapter adapter;
    //是否是设备制造
    private boolean isEquipment = false;
    private LinearLayout lay_search;
    //行业分类
    private String companyCateg = "";
    //分页
    private int page = 1;
    //列表重新开始时的请求序号，之前请求的结果不再显示
    private int request = 0;
    //标题
    private List<SysType.MyTypeInfo> listText = new ArrayList<>();

    /**
     * Seeds the stored tab title with "推荐" on each creation, so setChooseType starts from that
     * title rather than from one an earlier instance left behind; tab clicks overwrite it later.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharePrefUtil.putString("text", "推荐");
        SharePrefUtil.commit();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_supplier, null);
        initView(view);
        return view;
    }

    //标题itemView
    private List<Integer> lay_types = new ArrayList<>();
    /**
     * tv_types and iv_types run in step with lay_types: entry i of each holds the id given to tab
     * i's text and indicator, so they can be found through the activity later.
     */
    private List<Integer> tv_types = new ArrayList<>();
    private List<Integer> iv_types = new ArrayList<>();
    private int TypeWidth = 0;
    /**
     * Natural width of each tab in strip order, read by setChooseType to compute how far to
     * scroll.
     */
    private List<Integer> list_width = new ArrayList<>();

    /**
     * Loads the tab titles and rebuilds the tab strip from scratch. A logged-in user (non-empty
     * uid) gets userList, anyone else the default info list. Errors are ignored, which leaves the
     * previous strip in place.
     */
    private void initType() {
        OkHttpUtils.post().url(MyInterface.TYPE)
                .addParams("type", "1")
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() +"")
                .addParams("uid", SharePrefUtil.getString("uid"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Replies that arrive after the fragment has detached are discarded,
                        // because the tab views are inflated and looked up through the activity.
                        if (getActivity() == null) return;
                        Log.d("供应商服务title", response);
                        SysType data = JsonUtil.getJsonData(response, SysType.class);
                        // Only status "10001" rebuilds the strip; any other status leaves the old
                        // tabs and skips the ticker and the reselection.
                        if (data.getStatus().equals("10001")) {
                            if (!SharePrefUtil.getString("uid").equals("")) {
                                listText = data.getData().getUserList();
                            } else {
                                listText = data.getData().getInfo();
                            }

                            // The id and width lists are cleared together with the views, so index
                            // i in each list keeps referring to the same tab after a reload.
                            lay_types.clear();
                            tv_types.clear();
                            iv_types.clear();
                            list_width.clear();
                            lay_supplier_type.removeAllViews();
                            for (int i = 0; i < listText.size(); i++) {
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_type, null);
                                LinearLayout lay_type = (LinearLayout) view.findViewById(R.id.lay_type);
                                TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
                                ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);
                                tv_type.setText(listText.get(i).getText());
                                // Each id is a fixed base plus the index; for example, tab 2 gets
                                // 100000003, 200000003 and 300000003. The click handler uses this
                                // to map a clicked view back to its index.
                                lay_type.setId(100000001 + i);
                                lay_types.add(100000001 + i);
                                tv_type.setId(200000001 + i);
                                tv_types.add(200000001 + i);
                                iv_type.setId(300000001 + i);
                                iv_types.add(300000001 + i);
                                final int ii = i;
                                // Measuring with unspecified specs gives the tab's natural width
                                // before layout; setChooseType later sums these widths for the
                                // scroll offset.
                                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                lay_type.measure(w, h);
                                lay_supplier_type.addView(view);
                                TypeWidth = lay_type.getMeasuredWidth();
                                list_width.add(TypeWidth);
                                Log.d("TypeWidth", TypeWidth + "");
                                // Tab 0 is highlighted as it is built, and setChooseType corrects
                                // the highlight once all tabs exist. The activity lookup finds the
                                // new view because it was added to the strip just above.
                                if (i == 0) {
                                    ((TextView) getActivity().findViewById(tv_types.get(0))).setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                                    (getActivity().findViewById(iv_types.get(0))).setVisibility(View.VISIBLE);
                                }
                                //点击事件
                                lay_type.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        list.clear();
                                        // The old tab's rows go at once, whichever adapter shows
                                        // them, so no row of the other mode can be tapped.
                                        listView.setAdapter(adapter);
                                        page = 1;
                                        Log.d("lay_type", "click");
                                        // Storing the title lets the next onResume, which rebuilds
                                        // every tab, land on this tab again through setChooseType.
                                        SharePrefUtil.putString("text", listText.get(ii).getText());
                                        SharePrefUtil.commit();
                                        // The "推荐" tab applies no category filter, so it sends an
                                        // empty companyCateg.
                                        if (listText.get(ii).getText().equals("推荐")) {
                                            companyCateg = "";
                                        } else {
                                            companyCateg = listText.get(ii).getText();
                                        }
                                        //判断是否是设备制造
                                        if (listText.get(ii).getText().equals("设备制造")) {
                                            // In equipment mode the list shows sub-categories, and
                                            // pulls only close the indicator after a delay.
                                            isEquipment = true;
                                            initSBType();
                                        } else {
                                            isEquipment = false;
                                            list.clear();
                                            page = 1;
                                            initData();
                                        }
                                        // Recolours every tab: the one whose id equals the clicked
                                        // view's id turns black with its indicator shown, and the
                                        // rest take home_textf with their indicators gone.
                                        for (int j = 0; j < lay_types.size(); j++) {
                                            if (v.getId() == lay_types.get(j)) {
                                                ((TextView) getActivity().findViewById(tv_types.get(j))).setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                                                (getActivity().findViewById(iv_types.get(j))).setVisibility(View.VISIBLE);
                                            } else {
                                                ((TextView) getActivity().findViewById(tv_types.get(j))).setTextColor(ContextCompat.getColor(getActivity(), R.color.home_textf));
                                                (getActivity().findViewById(iv_types.get(j))).setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                });
                            }
                            // Both calls run only after a successful tab reply; setChooseType
                            // needs tv_types, iv_types and list_width as filled by the loop above.
                            initTitleData();
                            setChooseType();
                        }
                    }
                });

    }

    //设备制造分类
    private List<SysType.MyTypeInfo> listSbzz = new ArrayList<>();

    /**
     * Fetches the equipment sub-categories (type 2) and shows them through SupplierSBAdapter,
     * replacing whatever adapter the list had. Bumping request invalidates any supplier page still
     * in flight, so that page's reply cannot overwrite this list.
     */
    private void initSBType() {
        final int current = ++request;
        OkHttpUtils.post().url(MyInterface.TYPE)
                .addParams("type", "2")
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() +"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Closes a pull indicator on failure; the list keeps its current adapter.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A reply from an older run returns at once and touches neither the list
                        // nor the indicator.
                        if (current != request) return;
                        // Ends a pull whose supplier reply this tab has dropped.
                        listView.onRefreshComplete();
                        Log.d("设备制造title", response);
                        SysType data = JsonUtil.getJsonData(response, SysType.class);
                        if (data.getStatus().equals("10001")) {
                            // Kept in the field because the row click handler reads sub-category
                            // names from it by row position.
                            listSbzz = data.getData().getInfo();
                            SupplierSBAdapter sbAdapter = new SupplierSBAdapter(getContext(), listSbzz, true);
                            listView.setAdapter(sbAdapter);
                        }
                    }
                });
    }

    /**
     * Each return to the fragment empties the supplier list and rebuilds the tabs, the ticker and
     * the current selection from the server, starting again at page 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        list.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        initType();
        Log.d("onResume", "...");
    }

    /**
     * Selects the tab whose title equals the stored "text", loads its data and scrolls to it. If
     * no title matches, falls back to tab 0 with an empty companyCateg; with no tabs at all, only
     * that data is loaded.
     */
    private void setChooseType() {
        boolean matched = false;
        // One pass picks the matching tab and recolours every other tab. If several titles equal
        // the stored text, each match loads and scrolls in turn.
        for (int i = 0; i < listText.size(); i++) {
            if (listText.get(i).getText().equals(SharePrefUtil.getString("text"))) {
                matched = true;
                if (listText.get(i).getText().equals("推荐")) {
                    companyCateg = "";
                } else {
                    companyCateg = listText.get(i).getText();
                }
                //判断是否是设备制造
                if (listText.get(i).getText().equals("设备制造")) {
                    isEquipment = true;
                    initSBType();
                } else {
                    isEquipment = false;
                    list.clear();
                    page = 1;
                    initData();
                }

                // The offset is the summed widths of the earlier tabs plus 50 per tab; for
                // example, widths 120, 90 and 150 with i = 2 give 2 * 50 + 210 = 310.
                int w = 0;
                for (int k = 0; k < i; k++) {
                    w = w + list_width.get(k);
                }
                horizontalScrollView.smoothScrollTo(i * 50 + w, 0);
                Log.d("w", w + "");
                Log.d("i", i + "");
                Log.d("list_width", list_width.size() + "");
                ((TextView) getActivity().findViewById(tv_types.get(i))).setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                (getActivity().findViewById(iv_types.get(i))).setVisibility(View.VISIBLE);
            } else {
                ((TextView) getActivity().findViewById(tv_types.get(i))).setTextColor(ContextCompat.getColor(getActivity(), R.color.home_textf));
                (getActivity().findViewById(iv_types.get(i))).setVisibility(View.GONE);
            }
        }
        // The fallback also clears isEquipment, so row clicks read from the supplier list again.
        if (matched == false) {
            companyCateg = "";
            isEquipment = false;
            list.clear();
            page = 1;
            initData();
            if (tv_types.isEmpty()) return;
            ((TextView) getActivity().findViewById(tv_types.get(0))).setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            (getActivity().findViewById(iv_types.get(0))).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the headline ticker from the first page of newsType 3 items, one line per item title.
     * An empty result leaves the ticker untouched, and a status other than "10001" shows the
     * server message.
     */
    private void initTitleData() {
        OkHttpUtils.post().url(MyInterface.HOME)
                .addParams("newsType", "3")
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() +"")
                .addParams("page", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) return;
                        Log.d("supplier", response);
                        IndustryEntity data = JsonUtil.getJsonData(response, IndustryEntity.class);
                        if (data.getStatus().equals("10001")) {
                            strings = new String[data.getData().getInfo().size()];
                            for (int i = 0; i < data.getData().getInfo().size(); i++) {
                                strings[i] = data.getData().getInfo().get(i).getItemTitle();
                            }
                            if (strings.length != 0) {
                                textView.setDataSetAdapter(new DataSetAdapter<String>(Arrays.asList(strings)) {
                                    @Override
                                    protected String text(String s) {
                                        return s;
                                    }
                                });
                                textView.run();
                            }
                        } else {
                            Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Binds the widgets and wires the search box, ticker, row and pull listeners; the data loads
     * themselves start from onResume.
     */
    private void initView(View view) {
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
        textView = (VerticalRollingTextView) view.findViewById(R.id.verticalRollingView);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView_supplier);
        lay_search = (LinearLayout) view.findViewById(R.id.lay_search);
        lay_supplier_type = (LinearLayout) view.findViewById(R.id.lay_supplier_type);
        lay_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        textView.setOnItemClickListener(new VerticalRollingTextView.OnItemClickListener() {
            @Override
            public void onItemClick(VerticalRollingTextView view, int index) {
                Intent intent = new Intent(getActivity(), SupplierHeadlineActivity.class);
                startActivity(intent);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //是否是设备制造
                if (isEquipment) {
                    Intent intent_eqipment = new Intent(getActivity(), EquipmentClassifyActivity.class);
                    // position - 1 compensates for the row the pull-to-refresh list places before
                    // the data. isEquipment decides which source list is read, matching the
                    // adapter last set by initSBType or initData.
                    intent_eqipment.putExtra("secondCateg", listSbzz.get(position - 1).getText());
                    startActivity(intent_eqipment);
                } else {
                    Intent intent_supplier = new Intent(getActivity(), SupplierMessageActivity.class);
                    intent_supplier.putExtra("id", list.get(position - 1).getId());
                    startActivity(intent_supplier);
                }
            }
        });

        // BOTH enables pull-down, which restarts from page 1, and pull-up, which loads the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isEquipment) {
                    list.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    page = 1;
                    initData();

                } else {
                    // In equipment mode nothing is reloaded; the indicator is only closed after
                    // 500 ms.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            listView.onRefreshComplete();

                        }
                    }, 500);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isEquipment) {
                    // The page is bumped before the request, and initData appends the result to
                    // list; a failed request lowers it again.
                    page++;
                    initData();

                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            listView.onRefreshComplete();

                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Requests one page of suppliers for companyCateg and appends it to list; each success
     * rebuilds a SupplierAdapter over the whole list. Callers set page first, either to 1 to
     * restart or incremented for the next page.
     */
    private void initData() {
        // Page 1 starts the list anew, so replies to the requests made before it are dropped.
        final int current = page == 1 ? ++request : request;
        // For example, with request at 3, a page-1 call takes 4 and a following page-2 call reuses
        // 4. A switch to 设备制造 then bumps request to 5, so both replies are dropped.
        OkHttpUtils.post().url(MyInterface.SUPPLIER)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() +"")
                .addParams("companyCateg", companyCateg)
                .addParams("page", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure from an abandoned run changes neither the indicator nor page.
                        if (current != request) return;
                        // Closes the refresh indicator and steps the page back; list is left as it
                        // was.
                        listView.onRefreshComplete();
                        page--;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A reply is dropped when the fragment is detached or when a newer page-1
                        // or equipment load has started.
                        if (getActivity() == null || current != request) return;
                        Log.d("供应商列表", response);
                        SupplierEntity data = JsonUtil.getJsonData(response, SupplierEntity.class);
                        if (data.getStatus().equals("10001")) {
                            List<SupplierEntity.SupplieInfo> mList = data.getData().getInfo();
                            // For example, with 20 rows already shown and 20 more arriving,
                            // position is 20 and the list grows to 40.
                            int position = list.size();
                            list.addAll(mList);
                            Log.d("position", position + "");
                            // A fresh adapter carrying the current isEquipment is built and set on
                            // every success; this field is what tab clicks and pull-down reuse
                            // afterwards.
                            adapter = new SupplierAdapter(getActivity(), list, isEquipment);
                            listView.setAdapter(adapter);
                            // For later pages, jumps to the size before the append, which with the
                            // one-row shift is the last row of the earlier pages.
                            if (page != 1) {
                                listView.getRefreshableView().setSelection(position);
                            }
                            listView.onRefreshComplete();
                        } else {
                            // Any status other than "10001" shows the server message, the
                            // indicator is still closed and the page steps back.
                            Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_SHORT).show();
                            listView.onRefreshComplete();
                            page--;
                        }
                    }
                });

        // The add icon's listener is attached again on each load and opens TypeChooseActivity.
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TypeChooseActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Only logs; a change in visibility starts no load here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("visible", "111111111");
    }

    /**
     * Stops the ticker that initTitleData set rolling.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        textView.stop();
    }
}
