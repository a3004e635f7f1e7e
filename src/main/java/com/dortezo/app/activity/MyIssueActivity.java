/*
 * Shows the user's own job-hunting posts in a pull-to-refresh list and lets them mark several
 * posts and delete them together. initData posts the shared page number. A reply for page 1
 * replaces the list, and any later page is appended; each reply also builds a new IsssueAdapter
 * over the same list field. The edit label toggles isEdit, which both the adapter and the
 * row-click handler read. Deleting runs getDelIds, then a confirm dialog, then deleteIssue, whose
 * success sets page back to 1 and reloads.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.adapter.IsssueAdapter;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.entity.MyIssueEntity;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的发布（求职信息）：编辑、全选、删除，点一行看详情。
 */
public class MyIssueActivity extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_compile;
    private PullToRefreshListView listView;
    private LinearLayout lay_compile, lay_choose_all, lay_delete;
    private CheckBox checkBox_all;
    /**
     * Single backing list shared by every adapter built in initData and read by getDelIds; rows
     * are marked in place through is_checked.
     */
    private List<MyIssueEntity.MyIssueInfo> list = new ArrayList<>();
    private IsssueAdapter adapter;
    /**
     * Next page to request; starts at 1, is raised by pull-up and is lowered again when a later
     * page comes back empty.
     */
    private int page = 1;
    /**
     * True while the edit bar is shown; row clicks read it, and it is copied into each new adapter
     * so edit mode survives a reload.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_issue);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);
        initView();
        // The first page is loaded only here; onResume does not reload, so coming back from a
        // detail screen keeps the current list.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause for Umeng page session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_compile = (TextView) findViewById(R.id.tv_compile);
        listView = (PullToRefreshListView) findViewById(R.id.listView_issue);
        lay_compile = (LinearLayout) findViewById(R.id.lay_compile);
        lay_choose_all = (LinearLayout) findViewById(R.id.lay_choose_all);
        lay_delete = (LinearLayout) findViewById(R.id.lay_delete);
        checkBox_all = (CheckBox) findViewById(R.id.checkBox_all);
        iv_back.setOnClickListener(this);
        tv_compile.setOnClickListener(this);
        lay_choose_all.setOnClickListener(this);
        lay_delete.setOnClickListener(this);
        // BOTH enables pull-down for a fresh page 1 and pull-up for the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                initData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 编辑时只勾选（行内 lay_choose），不打开详情
                if (!isEdit) {
                    Intent intent = new Intent(MyIssueActivity.this, JobHuntDetailsActivity.class);
                    // The code treats position as offset by one header row of the pull-to-refresh
                    // list: tapping the first post gives position 1 and reads list index 0.
                    intent.putExtra("id", list.get(position - 1).getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends the stored uid and token, the current time in milliseconds as key, and the page held
     * in the page field.
     */
    private void initData() {
        OkHttpUtils.post()
                .url(MyInterface.MY_ISSUE)
                .addParams("uid", SharePrefUtil.getString("uid"))
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("page", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only stops the refresh spinner so the pull gesture can finish; the list
                        // is left unchanged.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("我的发布", response);
                        MyIssueEntity data = JsonUtil.getJsonData(response, MyIssueEntity.class);
                        if (data.getStatus().equals("10001")) {
                            List<MyIssueEntity.MyIssueInfo> info = data.getData().getInfo();
                            // Page 1 replaces the list. An empty later page steps page back, so
                            // the next pull-up asks for the same number again: if page 3 comes
                            // back empty, page becomes 2 and the next pull-up requests 3.
                            if (page == 1) {
                                list.clear();
                            } else if (info.isEmpty()) {
                                page--;
                            }
                            // Size before appending, used below to scroll to the first newly added
                            // row.
                            int old = list.size();
                            // 适配器按 is_checked 建勾选表，服务器不给这个字段
                            for (MyIssueEntity.MyIssueInfo item : info) {
                                item.setIs_checked("0");
                            }
                            list.addAll(info);
                            // New unmarked rows mean not everything is selected any more; an empty
                            // extra page leaves the box alone because no rows were added.
                            if (!info.isEmpty() || page == 1) {
                                checkBox_all.setChecked(false);
                            }
                            // A fresh adapter is set on every reply, which resets the scroll to
                            // the top; the edit flag is copied over so the row check boxes stay
                            // visible.
                            adapter = new IsssueAdapter(MyIssueActivity.this, list);
                            adapter.setIs_compile(isEdit);
                            listView.setAdapter(adapter);
                            if (page != 1) {
                                // Scrolls to the first appended row: with 10 rows loaded before,
                                // old is 10, which is the index of the first row of the new page.
                                listView.getRefreshableView().setSelection(old);
                            }
                        } else {
                            Toast.makeText(MyIssueActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both branches, so the spinner stops even when the status is
                        // not "10001".
                        listView.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_compile://编辑
                // The mode is read from the label itself: the label "编辑" means entering edit mode,
                // and any other text means leaving it.
                isEdit = tv_compile.getText().toString().equals("编辑");
                tv_compile.setText(isEdit ? "取消" : "编辑");
                lay_compile.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                if (adapter != null) {
                    // Leaving edit mode clears every mark and the select-all box, so the next edit
                    // session starts with nothing selected.
                    if (!isEdit) {
                        adapter.setAllCheckFalse();
                        checkBox_all.setChecked(false);
                    }
                    adapter.setIs_compile(isEdit);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.lay_choose_all://全选
                if (adapter != null) {
                    // The whole row is the click target, so the box is flipped by hand, and its
                    // new state decides whether the adapter marks all rows or none.
                    checkBox_all.setChecked(!checkBox_all.isChecked());
                    if (checkBox_all.isChecked()) {
                        adapter.setAllCheckTuue();
                    } else {
                        adapter.setAllCheckFalse();
                    }
                }
                break;
            case R.id.lay_delete://删除
                String ids = getDelIds();
                // getDelIds returns "" when no row is marked.
                if (ids.equals("")) {
                    Toast.makeText(this, "请选择要删除的信息", Toast.LENGTH_SHORT).show();
                } else {
                    showDeleteDialog(ids);
                }
                break;
        }
    }

    /**
     * Joins the ids of rows whose is_checked is "1", each followed by a comma: marked ids 12 and
     * 15 give "12,15,", and no marks give "".
     */
    private String getDelIds() {
        StringBuilder ids = new StringBuilder();
        for (MyIssueEntity.MyIssueInfo item : list) {
            if (item.getIs_checked().equals("1")) {
                ids.append(item.getId()).append(",");
            }
        }
        return ids.toString();
    }

    private void showDeleteDialog(final String ids) {
        View view = View.inflate(this, R.layout.dialog_delete, null);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        TextView tv_true = (TextView) view.findViewById(R.id.tv_true);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_message.setText("确定删除选中的求职信息吗？");
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        // Width and height are set to WRAP_CONTENT after show(), so the dialog window takes the
        // size of its inflated layout.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        // Tapping outside closes the dialog the same way as the cancel button; nothing is deleted.
        dialog.setCanceledOnTouchOutside(true);
        tv_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is only started here; its reply arrives later on the callback, after
                // the dialog has closed.
                deleteIssue(ids);
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void deleteIssue(String ids) {
        OkHttpUtils.post()
                .url(MyInterface.MY_ISSUE_DELETE)
                .addParams("ids", ids)
                .addParams("uid", SharePrefUtil.getString("uid"))
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("删除我的发布", response);
                        GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                        // The server message is shown whatever the status.
                        Toast.makeText(MyIssueActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        if (data.getStatus().equals("10001")) {
                            // A successful delete reloads from page 1, which clears the list,
                            // drops the removed rows and their marks, and unticks select-all.
                            page = 1;
                            initData();
                        }
                    }
                });
    }

    /**
     * 适配器在每次勾选后调用，让全选框跟着列表走
     */
    public void setCheckAllTrue() {
        checkBox_all.setChecked(true);
    }

    /**
     * Only the select-all box changes; the rows' marks stay as the adapter set them, unlike the
     * lay_choose_all click.
     */
    public void setCheckAllFalse() {
        checkBox_all.setChecked(false);
    }
}
