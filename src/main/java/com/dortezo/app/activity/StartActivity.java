/*
 * Splash screen that shows its layout and, after 2000 ms, opens AbvertisingActivity and finishes
 * with no transition animation. onResume and onPause report to MobclickAgent, and onDestroy drops
 * the pending switch. updateData reads this app's package info into the info and manager fields.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.utils.StatusBarUtils;

public class StartActivity extends Activity {
    private String down_url = "";
    private String version = "0";
    /**
     * Created when the activity is constructed, on the main thread, so the posted runnable also
     * runs there and may start activities.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);

        // onDestroy removes this callback, so it does not fire once the user has left with Back.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(StartActivity.this, AbvertisingActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        // Zero animation resources suppress the transition as this screen closes.
        overridePendingTransition(0, 0);
        super.onDestroy();

    }

    private void isUpdate() {
    }

    private void loginOrHome() {
    }

    /**
     * Looks up this app's own package info; if NameNotFoundException is thrown, the trace is
     * printed and info keeps its previous value, null unless set earlier.
     */
    private void updateData() {
        manager = getPackageManager();
        try {
            info = manager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private PackageInfo info;
    private PackageManager manager;

}
