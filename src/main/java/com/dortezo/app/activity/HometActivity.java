/*
 * Hosts the app's main screen: four fragment pages in a MyViewPager, switched by four bottom tab
 * layouts whose icons and text colours are restyled on each click. onCreate closes any
 * LoginActivity or AbvertisingActivity still open, sends a startup event through HzSDK, builds the
 * pages, and queues an update check five seconds later through the handler. When the running
 * instance receives a new intent after a login or registration, it sends the matching HzSDK event.
 * If the stored user type no longer matches the fourth page, it restarts itself. Back must be
 * pressed twice within two seconds to end the process.
 */
package com.dortezo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hdhz.hezisdk.HzSDK;
import com.hdhz.hezisdk.bean.HzSDKAppLinksBuilder;
import com.hdhz.hezisdk.bean.HzSDKBean;
import com.hdhz.hezisdk.listener.HzSDKListener;
import com.hdhz.hezisdk.views.HzSDKTriggerView;
import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.fragment.HomeFragment;
import com.dortezo.app.fragment.Mine2Fragment;
import com.dortezo.app.fragment.MineFragment;
import com.dortezo.app.fragment.SpecialistFragment;
import com.dortezo.app.fragment.TalentFragment;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.utils.versionutils.CheckUpdateUtils;
import com.dortezo.app.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps a static reference to the most recently created instance in homeActivity, which the update
 * handler and the tab click listeners read.
 */
public class HometActivity extends FragmentActivity {
    private MyViewPager myViewPager;
    /**
     * Pages in tab order, filled once in initView with exactly four entries, which onNewIntent
     * relies on when it reads index 3.
     */
    private List<Fragment> list = new ArrayList<>();
    public static int SKIP_LOGINACTIVITY = 1;
    public static HometActivity homeActivity;
    /**
     * Set by the first Back press and cleared by a timer two seconds later; a second press while
     * it is true exits the app.
     */
    private boolean isExit = false;
    /**
     * These five arrays are parallel and indexed by tab position 0 to 3, in the same order as
     * list: home, talent, specialist, mine.
     */
    private int[] layouts = {R.id.lay_home, R.id.lay_talent, R.id.lay_specialist, R.id.lay_mine};
    private int[] images = {R.id.iv_home, R.id.iv_talent, R.id.iv_specialist, R.id.iv_mine};
    private int[] texts = {R.id.tv_home, R.id.tv_talent, R.id.tv_specialist, R.id.tv_mine};
    /**
     * Icons for an unselected tab; icont holds the selected versions at the same index.
     */
    private int[] iconf = {R.mipmap.icon_home_f, R.mipmap.icon_talent_f, R.mipmap.icon_specialist_f, R.mipmap
            .icon_mine_f};
    private int[] icont = {R.mipmap.icon_home_t, R.mipmap.icon_talent_t, R.mipmap.icon_specialist_t, R.mipmap
            .icon_mine_t};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since a window feature cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        StatusBarUtils.setStartBarWhite(this);
        BaseApplication.getInstance().addActivity(HometActivity.this);
        // Closes the login and advert screens if they are still alive, so that Back from here does
        // not return to them.
        if (LoginActivity.loginActivity != null) {
            LoginActivity.loginActivity.finish();
        }
        if (AbvertisingActivity.abvertisingActivity != null) {
            AbvertisingActivity.abvertisingActivity.finish();
        }
        initHZ();
        initView();
        // Message 1 fires after 5000 ms, and the handler runs the update check whatever the
        // message. homeActivity is set in initView just above, so it is non-null when the message
        // arrives.
        handler.sendEmptyMessageDelayed(1, 1000 * 5);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String uid = SharePrefUtil.getString("uid");
        String mobile = SharePrefUtil.getString("username");
        // Both flags default to false, so an intent without them sends no event and skips the
        // restart check below.
        boolean isFromRegister = intent.getBooleanExtra("isFromRegister", false);
        boolean isFromLogin = intent.getBooleanExtra("isFromLogin", false);

        // Registration takes precedence when both flags are set. Each branch sends the uid and
        // username read from preferences, under a different event name.
        if (isFromRegister) {
            HzSDKBean loginBean = new HzSDKBean();
            loginBean.setEvent("registered");
            loginBean.setUserName(uid);
            loginBean.setMobile(mobile);
            loginBean.setHzSDKListener(new HzSDKListener() {
                @Override
                public boolean onWebViewOpen(Context context, String url) {
                    return true;
                }

                @Override
                public void onWebViewFinish() {

                }

                @Override
                public void onWebViewShareClick(Context context, String title, String content, String imageUrl, String url, String key) {
                    HzSDKAppLinksBuilder builder = new HzSDKAppLinksBuilder();
                    String deepLink = builder.build(context)
                            .configScheme("hzsdk://")
                            .addCustomeParams("channle", "qq")
                            .addCustomeParams("page", "homePage")
                            .buildUrl(title);
                    Log.e("deepLink===>", deepLink);
                    SharePopActivity.startShareActivity(HometActivity.this, deepLink, content, imageUrl, url);
                    HzSDK.getInstance().requestShareCallBack(context, key, deepLink);
                }

                @Override
                public boolean dismissWithTrigger(boolean isTriggerSuccess, HzSDKTriggerView view) {
                    return true;
                }

                @Override
                public void requestError(String msg) {
                    Log.e(" trigger error msg==>", msg);
                }
            });
            HzSDK.getInstance().trigger(this, loginBean);
        } else if (isFromLogin) {
            HzSDKBean loginBean = new HzSDKBean();
            loginBean.setEvent("logged");
            loginBean.setUserName(uid);
            loginBean.setMobile(mobile);
            loginBean.setHzSDKListener(new HzSDKListener() {
                @Override
                public boolean onWebViewOpen(Context context, String url) {
                    return true;
                }

                @Override
                public void onWebViewFinish() {

                }

                @Override
                public void onWebViewShareClick(Context context, String title, String content, String imageUrl, String url, String key) {
                    HzSDKAppLinksBuilder builder = new HzSDKAppLinksBuilder();
                    String deepLink = builder.build(context)
                            .configScheme("hzsdk://")
                            .addCustomeParams("channle", "qq")
                            .addCustomeParams("page", "homePage")
                            .buildUrl(title);
                    Log.e("deepLink===>", deepLink);
                    SharePopActivity.startShareActivity(HometActivity.this, deepLink, content, imageUrl, url);
                    HzSDK.getInstance().requestShareCallBack(context, key, deepLink);
                }

                @Override
                public boolean dismissWithTrigger(boolean isTriggerSuccess, HzSDKTriggerView view) {
                    return true;
                }

                @Override
                public void requestError(String msg) {
                    Log.e(" trigger error msg==>", msg);
                }
            });
            HzSDK.getInstance().trigger(this, loginBean);
        }
        // The "mine" page is picked by user type in onCreate, so a login of the other type builds
        // the home screen anew, as BindingPhoneActivity does.
        if ((isFromRegister || isFromLogin) && (SharePrefUtil.getInt("user") == 2) != (list.get(3) instanceof Mine2Fragment)) {
            startActivity(new Intent(this, HometActivity.class));
            finish();
        }
    }

    /**
     * Sends the startup event with whatever uid and username the preferences hold at creation,
     * possibly before any login has happened. Its listener shares links the same way as the ones
     * in onNewIntent.
     */
    private void initHZ() {
        String uid = SharePrefUtil.getString("uid");
        String mobile = SharePrefUtil.getString("username");
        HzSDKBean startBean = new HzSDKBean();
        startBean.setEvent("startup");
        startBean.setUserName(uid);
        startBean.setMobile(mobile);
        startBean.setHzSDKListener(new HzSDKListener() {
            @Override
            public boolean onWebViewOpen(Context context, String url) {
                return true;
            }

            @Override
            public void onWebViewFinish() {

            }

            @Override
            public void onWebViewShareClick(Context context, String title, String content, String imageUrl, String url, String key) {
                HzSDKAppLinksBuilder builder = new HzSDKAppLinksBuilder();
                String deepLink = builder.build(context)
                        .configScheme("hzsdk://")
                        .addCustomeParams("channle", "qq")
                        .addCustomeParams("page", "homePage")
                        .buildUrl(title);
                Log.e("deepLink===>", deepLink);
                SharePopActivity.startShareActivity(HometActivity.this, deepLink, content, imageUrl, url);
                HzSDK.getInstance().requestShareCallBack(context, key, deepLink);
            }

            @Override
            public boolean dismissWithTrigger(boolean isTriggerSuccess, HzSDKTriggerView view) {
                return true;
            }

        });
        HzSDK.getInstance().trigger(this, startBean);
    }

    /**
     * Created during construction on the main thread, so its messages run on the UI thread. It
     * ignores msg.what and always passes false as the second argument of checkUpdate.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            CheckUpdateUtils.checkUpdate(HometActivity.homeActivity, false);
            return true;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        // Each MobclickAgent.onResume here is matched by the MobclickAgent.onPause call in
        // onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // Set first, because the tab click listeners and the delayed update check read this static
        // field.
        homeActivity = this;
        myViewPager = (MyViewPager) findViewById(R.id.myviewpager);
        HomeFragment homeFragment = new HomeFragment();
        TalentFragment talentFragment = new TalentFragment();
        SpecialistFragment specialistFragment = new SpecialistFragment();
        MineFragment mineFragment = new MineFragment();
        Mine2Fragment mine2Fragment = new Mine2Fragment();
        list.add(homeFragment);
        list.add(talentFragment);
        list.add(specialistFragment);
        // User type 2 gets Mine2Fragment, while 1 and any other stored value get MineFragment.
        // Page 3 therefore depends on the preference as it stood when initView ran.
        if (SharePrefUtil.getInt("user") == 1) {
            list.add(mineFragment);
        } else if (SharePrefUtil.getInt("user") == 2) {
            list.add(mine2Fragment);
        } else {
            list.add(mineFragment);
        }

        for (int i = 0; i < 4; i++) {
            // Copied into a final local so that each listener keeps its own tab index.
            final int position = i;
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(layouts[i]);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passing false switches the page without the scroll animation.
                    myViewPager.setCurrentItem(position, false);
                    // Restyles all four tabs on every click: the chosen tab gets its selected icon
                    // and the home_textt colour, and the others get their unselected icons and
                    // home_textf.
                    for (int j = 0; j < 4; j++) {
                        if (j == position) {
                            ImageView iv = (ImageView) findViewById(images[position]);
                            iv.setImageResource(icont[position]);
                            TextView textView = (TextView) findViewById(texts[position]);
                            textView.setTextColor(ContextCompat.getColor(homeActivity, R.color.home_textt));
                        } else {
                            ImageView iv = (ImageView) findViewById(images[j]);
                            iv.setImageResource(iconf[j]);
                            TextView textView = (TextView) findViewById(texts[j]);
                            textView.setTextColor(ContextCompat.getColor(homeActivity, R.color.home_textf));
                        }
                    }
                }
            });
        }
        myViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // With four pages, a limit of 3 keeps every page's fragment alive, so switching tabs never
        // rebuilds a page.
        myViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key; Back is only routed into the double-press check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByDoubleClick();
        }
        return false;
    }

    private void exitByDoubleClick() {
        if (isExit == false) {
            isExit = true;
            // The toast tells the user to press Back once more to exit.
            Toast.makeText(HometActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

            // The TimerTask runs on the timer's own thread after 2000 ms and only clears the flag.
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

        } else {
            // On a second press inside the window, MobclickAgent is notified first, then the
            // activity finishes and System.exit(0) ends the whole process.
            MobclickAgent.onKillProcess(this);
            finish();
            System.exit(0);
        }
    }

    /**
     * Serves the fragments prebuilt in list instead of creating new ones. FragmentPagerAdapter
     * calls getItem only for positions it has not already added to the fragment manager.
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
}
