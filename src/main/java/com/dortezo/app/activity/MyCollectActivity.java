/*
 * Runs a tabbed screen of saved items: a ViewPager over six or seven list fragments, a row of tabs
 * whose highlight follows the pager, and an edit bar with select-all and delete. The pager's
 * scroll callback keeps now_page current, and that index routes every select-all, clear and delete
 * action to the matching fragment. Edit mode is pushed to all fragments at once. Delete asks for
 * confirmation, posts the current page's selected ids with a type code of page index plus one, and
 * on success refreshes only that page. A static reference and the public checkbox setters let
 * outside code reach this instance.
 */
package com.dortezo.app.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.fragment.collect.MyIndustryFragment;
import com.dortezo.app.fragment.collect.MyJobFragment;
import com.dortezo.app.fragment.collect.MyMessageFragment;
import com.dortezo.app.fragment.collect.MyProductFragment;
import com.dortezo.app.fragment.collect.MyRecruitmentFragment;
import com.dortezo.app.fragment.collect.MySupplier2Fragment;
import com.dortezo.app.fragment.collect.MySupplierFragment;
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

public class MyCollectActivity extends FragmentActivity {
    private ViewPager viewPager;
    private LinearLayout lay_compile, lay_choose_all, lay_delete;
    private CheckBox checkBox_all;
    private ImageView iv_back;
    private TextView tv_compile;
    private MyAdapter myAdapter;
    private MyMessageFragment myMessageFragment;
    private MyIndustryFragment myIndustryFragment;
    private MySupplierFragment mySupplierFragment;
    private MySupplier2Fragment mySupplier2Fragment;
    private MyProductFragment myProductFragment;
    private MyRecruitmentFragment myRecruitmentFragment;
    private MyJobFragment myJobFragment;
    /**
     * layouts, texts and images are parallel arrays indexed by tab position, in the same order
     * that fragments are added to list, so index i ties tab i to page i; the last entry is used
     * only when nums is 7.
     */
    private int[] layouts =
            {R.id.lay_information, R.id.lay_industry, R.id.lay_supplier_top, R.id.lay_supplier, R.id.lay_product,
                    R.id.lay_recruit, R.id.lay_job};
    private int[] texts =
            {R.id.tv_information, R.id.tv_industry, R.id.tv_supplier_top, R.id.tv_supplier, R.id.tv_product,
                    R.id.tv_recruit, R.id.tv_job};
    private int[] images =
            {R.id.iv_information, R.id.iv_industry, R.id.iv_supplier_top, R.id.iv_supplier, R.id.iv_product,
                    R.id.iv_recruit, R.id.iv_job};
    /**
     * Number of live tabs, set to 6 or 7 in setViewPager; every tab loop stops at nums so a hidden
     * last tab is never touched.
     */
    protected int nums = 7;
    private List<Fragment> list = new ArrayList<>();
    /**
     * Set in initView to the newest instance and used as the Context for toasts and colours inside
     * the anonymous listeners.
     */
    public static MyCollectActivity myCollectActivity;
    private boolean isEdit = false;
    /**
     * Index of the page on screen. Only onPageScrolled writes it, and setFmFarse, setFmTrue and
     * the delete confirm read it. It starts at 0 to match the pager's first page.
     */
    private int now_page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title removal has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollect);
        // Registers this activity with the application object before the views are built.
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking; each onResume call is paired with the onPause call
        // below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        myCollectActivity = this;
        lay_choose_all = (LinearLayout) findViewById(R.id.lay_choose_all);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lay_delete = (LinearLayout) findViewById(R.id.lay_delete);
        checkBox_all = (CheckBox) findViewById(R.id.checkBox_all);
        lay_compile = (LinearLayout) findViewById(R.id.lay_compile);
        tv_compile = (TextView) findViewById(R.id.tv_compile);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // setViewPager creates the fragments, so it must run before any listener that calls into
        // them can fire.
        setViewPager();
        setOnClick();
        // Tapping the row does not reach the checkbox, so this handler flips it by hand and then
        // applies the new state to the current page.
        lay_choose_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox_all.isChecked()) {
                    checkBox_all.setChecked(false);
                    setFmFarse();
                } else {
                    checkBox_all.setChecked(true);
                    setFmTrue();
                }
            }
        });
        // By the time onClick runs, the checkbox has already toggled itself, so isChecked is the
        // new state; that is why the branches are the reverse of the row handler above.
        checkBox_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox_all.isChecked()) {
                    setFmTrue();
                } else {
                    setFmFarse();
                }
            }
        });
    }

    /**
     * Clears every selection on the current page only. The mapping from 0 to 6 follows the order
     * of list, and 6 can occur only when the job tab is present.
     */
    private void setFmFarse() {
        if (now_page == 0) {
            myMessageFragment.setAllFalse();
        } else if (now_page == 1) {
            myIndustryFragment.setAllFalse();
        } else if (now_page == 2) {
            mySupplierFragment.setAllFalse();
        } else if (now_page == 3) {
            mySupplier2Fragment.setAllFalse();
        } else if (now_page == 4) {
            myProductFragment.setAllFalse();
        } else if (now_page == 5) {
            myRecruitmentFragment.setAllFalse();
        } else if (now_page == 6) {
            myJobFragment.setAllFalse();
        }
    }

    /**
     * Mirror of setFmFarse: selects every item on the current page only.
     */
    private void setFmTrue() {
        if (now_page == 0) {
            myMessageFragment.setAllTrue();
        } else if (now_page == 1) {
            myIndustryFragment.setAllTrue();
        } else if (now_page == 2) {
            mySupplierFragment.setAllTrue();
        } else if (now_page == 3) {
            mySupplier2Fragment.setAllTrue();
        } else if (now_page == 4) {
            myProductFragment.setAllTrue();
        } else if (now_page == 5) {
            myRecruitmentFragment.setAllTrue();
        } else if (now_page == 6) {
            myJobFragment.setAllTrue();
        }
    }

    /**
     * setChecked does not fire the OnClickListener, so these setters change the checkbox without
     * touching any fragment's selection.
     */
    public void setCheckAllFalse() {
        checkBox_all.setChecked(false);
    }

    public void setCheckAllTrue() {
        checkBox_all.setChecked(true);
    }

    /**
     * getItem hands back the instances already built in setViewPager, so the fields and the
     * pager's pages are the same objects, and calls made through the fields reach the shown pages.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    private void setViewPager() {
        myAdapter = new MyAdapter(getSupportFragmentManager());
        myMessageFragment = new MyMessageFragment();
        myIndustryFragment = new MyIndustryFragment();
        mySupplierFragment = new MySupplierFragment();
        mySupplier2Fragment = new MySupplier2Fragment();
        myProductFragment = new MyProductFragment();
        myRecruitmentFragment = new MyRecruitmentFragment();
        myJobFragment = new MyJobFragment();
        list.add(myMessageFragment);
        list.add(myIndustryFragment);
        list.add(mySupplierFragment);
        list.add(mySupplier2Fragment);
        list.add(myProductFragment);
        list.add(myRecruitmentFragment);
        // User type 1 hides the last tab and leaves its fragment out of list, so getCount is 6.
        // myJobFragment is still constructed either way, so the field is never null.
        if (SharePrefUtil.getInt("user") == 1) {
            nums = 6;
            ((LinearLayout) findViewById(R.id.lay_job)).setVisibility(View.GONE);
        } else {
            nums = 7;
            list.add(myJobFragment);
        }
        // Each tab gets its own listener with a final copy of i. For example, tapping tab 2 jumps
        // straight to page 2, shows images[2] and turns texts[2] black, while every other tab's
        // image is hidden and its text turns gray.
        for (int i = 0; i < nums; i++) {
            final int position = i;
            ((LinearLayout) findViewById(layouts[i])).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This does not set now_page itself. The immediate jump makes the pager call
                    // onPageScrolled with the new position, and that updates now_page.
                    viewPager.setCurrentItem(position, false);
                    for (int j = 0; j < nums; j++) {
                        if (j == position) {
                            ((ImageView) findViewById(images[position])).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(texts[position])).setTextColor(
                                    ContextCompat.getColor(myCollectActivity, R.color.black));
                        } else {
                            ((ImageView) findViewById(images[j])).setVisibility(View.GONE);
                            ((TextView) findViewById(texts[j])).setTextColor(
                                    ContextCompat.getColor(myCollectActivity, R.color.home_textf));
                        }
                    }
                }
            });
        }
        viewPager.setAdapter(myAdapter);
        // A limit of 6 keeps every other page alive from any position (with 7 pages, page 0
        // retains pages 1 to 6), so fragment views and selections survive tab switches.
        viewPager.setOffscreenPageLimit(6);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This runs on every scroll frame, not only when a page settles. During a swipe,
                // position is the page at the left edge, so now_page ends on the page that settles.
                now_page = position;
                // Same highlight loop as the tab click, so a swipe and a tap leave the tab row in
                // the same state.
                for (int j = 0; j < nums; j++) {
                    if (j == position) {
                        ((ImageView) findViewById(images[position])).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(texts[position])).setTextColor(
                                ContextCompat.getColor(myCollectActivity, R.color.black));
                    } else {
                        ((ImageView) findViewById(images[j])).setVisibility(View.GONE);
                        ((TextView) findViewById(texts[j])).setTextColor(
                                ContextCompat.getColor(myCollectActivity, R.color.home_textf));
                    }
                }
                // Any scroll resets select-all and clears the selection of the page at position. A
                // half-made selection is dropped when the user swipes.
                checkBox_all.setChecked(false);
                if (position == 0) {
                    myMessageFragment.setAllFalse();
                } else if (position == 1) {
                    myIndustryFragment.setAllFalse();
                } else if (position == 2) {
                    mySupplierFragment.setAllFalse();
                } else if (position == 3) {
                    mySupplier2Fragment.setAllFalse();
                } else if (position == 4) {
                    myProductFragment.setAllFalse();
                } else if (position == 5) {
                    myRecruitmentFragment.setAllFalse();
                } else if (position == 6) {
                    myJobFragment.setAllFalse();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setOnClick() {
        tv_compile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's own label is the state. Text equal to the first label enters edit
                // mode and swaps in the second label, and any other text leaves it. Changing
                // either literal in one place breaks the toggle.
                if (tv_compile.getText().toString().equals("编辑")) {
                    tv_compile.setText("取消");
                    isEdit = true;
                    // lay_compile is the bottom bar holding select-all and delete, shown only
                    // while editing.
                    lay_compile.setVisibility(View.VISIBLE);
                    setIsEdit(true);
                } else {
                    tv_compile.setText("编辑");
                    isEdit = false;
                    lay_compile.setVisibility(View.GONE);
                    setIsEdit(false);
                }
            }
        });
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lay_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showMyDialog();
            }
        });
    }

    /**
     * Reuses a generic two-button dialog layout with a delete prompt. The confirm button deletes
     * from whichever page now_page points to when it is tapped.
     */
    private void showMyDialog() {
        View view = View.inflate(this, R.layout.dialog_callphone, null);
        TextView tv_true = (TextView) view.findViewById(R.id.tv_true);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText("是否确定删除？");
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Width and height are set to wrap content on the window after show, and the dialog is
        // centred.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        // Tapping outside the dialog dismisses it, the same as cancel.
        dialog.setCanceledOnTouchOutside(true);
        tv_true.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch reads the page's selected ids. An empty string means nothing is
                // chosen, so a toast is shown and no request is sent. Otherwise the ids go out
                // with type code now_page + 1; for example, now_page 4 sends "5".
                if (now_page == 0) {
                    Log.d("ids", myMessageFragment.getDelIds());
                    if (myMessageFragment.getDelIds().equals("")) {
                        Toast.makeText(myCollectActivity, "请选择要删除的收藏", Toast.LENGTH_SHORT).show();
                    } else {
                        deleteCollect(myMessageFragment.getDelIds(), "1");
                    }
                } else if (now_page == 1) {
                    Log.d("ids", myIndustryFragment.getDelIds());
                    if (myIndustryFragment.getDelIds().equals("")) {
                        Toast.makeText(myCollectActivity, "请选择要删除的收藏", Toast.LENGTH_SHORT).show();
                    } else {
                        deleteCollect(myIndustryFragment.getDelIds(), "2");
                    }
                } else if (now_page == 2) {
                    Log.d("ids", mySupplierFragment.getDelIds());
                    if (mySupplierFragment.getDelIds().equals("")) {
                        Toast.makeText(myCollectActivity, "请选择要删除的收藏", Toast.LENGTH_SHORT).show();
                    } else {
                        deleteCollect(mySupplierFragment.getDelIds(), "3");
                    }
                } else if (now_page == 3) {
                    Log.d("ids", mySupplier2Fragment.getDelIds());
                    if (mySupplier2Fragment.getDelIds().equals("")) {
                        Toast.makeText(myCollectActivity, "请选择要删除的收藏", Toast.LENGTH_SHORT).show();
                    } else {
                        deleteCollect(mySupplier2Fragment.getDelIds(), "4");
                    }
                } else if (now_page == 4) {
                    Log.d("ids", myProductFragment.getDelIds());
                    if (myProductFragment.getDelIds().equals("")) {
                        Toast.makeText(myCollectActivity, "请选择要删除的收藏", Toast.LENGTH_SHORT).show();
                    } else {
                        deleteCollect(myProductFragment.getDelIds(), "5");
                    }
                } else if (now_page == 5) {
                    Log.d("ids", myRecruitmentFragment.getDelIds());
                    if (myRecruitmentFragment.getDelIds().equals("")) {
                        Toast.makeText(myCollectActivity, "请选择要删除的收藏", Toast.LENGTH_SHORT).show();
                    } else {
                        deleteCollect(myRecruitmentFragment.getDelIds(), "6");
                    }
                } else if (now_page == 6) {
                    Log.d("ids", myJobFragment.getDelIds());
                    if (myJobFragment.getDelIds().equals("")) {
                        Toast.makeText(myCollectActivity, "请选择要删除的收藏", Toast.LENGTH_SHORT).show();
                    } else {
                        deleteCollect(myJobFragment.getDelIds(), "7");
                    }
                }
                // The dialog closes whether or not a request was sent, and the deletion result
                // arrives later in deleteCollect's callback.
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the selected ids for one tab. type is the tab's type code, and it is reused in the
     * callback to refresh only that tab.
     */
    private void deleteCollect(String delIds, final String type) {
        // The key parameter is the current time in milliseconds as a string, and the token comes
        // from MyToken on each call.
        OkHttpUtils.post().url(MyInterface.DELETE_COLLECT)
                .addParams("type", type)
                .addParams("token", MyToken.getToken())
                .addParams("key", "" + System.currentTimeMillis())
                .addParams("ids", delIds).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On network failure only a toast is shown; the selection and edit mode stay as
                // they were.
                Toast.makeText(myCollectActivity, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("删除收藏", response);
                GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                // Status "10001" is success. The type code chooses which fragment reloads, with
                // the same 1 to 7 mapping that showMyDialog used to send it. setIsEdit(true) then
                // keeps every page in edit mode, matching the button label, which still shows the
                // cancel text.
                if (data.getStatus().equals("10001")) {
                    if (type.equals("1")) {
                        myMessageFragment.freshData();
                    } else if (type.equals("2")) {
                        myIndustryFragment.freshData();
                    } else if (type.equals("3")) {
                        mySupplierFragment.freshData();
                    } else if (type.equals("4")) {
                        mySupplier2Fragment.freshData();
                    } else if (type.equals("5")) {
                        myProductFragment.freshData();
                    } else if (type.equals("6")) {
                        myRecruitmentFragment.freshData();
                    } else if (type.equals("7")) {
                        myJobFragment.freshData();
                    }
                    setIsEdit(true);
                } else {
                    Toast.makeText(myCollectActivity, data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Pushes the flag to all seven fragments, including myJobFragment when it is not in the pager.
     */
    private void setIsEdit(boolean isEdit) {
        myIndustryFragment.setEdit(isEdit);
        myJobFragment.setEdit(isEdit);
        myMessageFragment.setEdit(isEdit);
        myProductFragment.setEdit(isEdit);
        myRecruitmentFragment.setEdit(isEdit);
        mySupplierFragment.setEdit(isEdit);
        mySupplier2Fragment.setEdit(isEdit);
    }
}
