/*
 * Shows a splash image fetched from the server, counts down on the skip label, then opens
 * HometActivity. onCreate binds the views and calls initData, whose POST either uses the first
 * returned item (image, click target and countdown start) or goes straight home on an error, an
 * empty list or any other status. The countDown runnable reposts itself each second on the shared
 * handler while lowering count. toHome is reached from the countdown, the skip label or a failed
 * load; it removes that runnable, starts the home screen and finishes. Tapping the image reports a
 * click for the stored id and stays on the page.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortezo.app.R;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.widget.MyInterface;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

//启动页（广告页）
public class AbvertisingActivity extends Activity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
     * destroying an older instance leaves a newer one's reference in place.
     */
    public static AbvertisingActivity abvertisingActivity;
    private ImageView iv_image;
    private TextView tv_skip;
    /**
     * Stays empty until a splash item arrives; updateClick sends it as the id parameter, and the
     * image only gets its click listener once it is set.
     */
    private String id = "";//启动页id
    /**
     * Each run of countDown shows this value and then lowers it. With 3, the label reads 3, 2, 1,
     * and the fourth run, at 0, goes home about three seconds after the first post.
     */
    private int count = 3;//倒计时秒数
    private Handler handler = new Handler();

    private Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // Checked before the text is set, so the label never shows 0; returning without
            // reposting ends the loop.
            if (count == 0) {
                toHome();
                return;
            }
            tv_skip.setText("跳过 " + count);
            count--;
            // Keeps reposting itself; only handler.removeCallbacks(countDown) in toHome or
            // onDestroy stops it early.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView because window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abvertising);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);
        abvertisingActivity = this;

        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(this);
        initData();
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
        // Stops the countdown so it can't call toHome after the activity is destroyed.
        handler.removeCallbacks(countDown);
        if (abvertisingActivity == this) {
            abvertisingActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_image://点击启动页
                updateClick();
                break;
            case R.id.tv_skip://跳过
                toHome();
                break;
        }
    }

    /**
     * 启动页列表：有则显示第一页并倒计时，没有或失败直接进首页
     */
    private void initData() {
        // Every request here sends token plus key, the key being the current time in milliseconds.
        OkHttpUtils
                .post()
                .url(MyInterface.ABVERTISING)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        toHome();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.d("启动页", response);
                        AbvertisingEntity data = JsonUtil.getJsonData(response, AbvertisingEntity.class);
                        // Status must be "10001" and info must be non-null and non-empty; any
                        // other reply sends the user home at once.
                        if (data.getStatus().equals("10001") && data.getData().getInfo() != null
                                && data.getData().getInfo().size() > 0) {
                            AbvertisingEntity.Info info = data.getData().getInfo().get(0);
                            id = info.getId();
                            // The image address is MyInterface.POST with the item's logoPath
                            // appended.
                            Picasso.with(AbvertisingActivity.this).load(MyInterface.POST + info.getLogoPath()).into(iv_image);
                            // The image becomes clickable only here, so a tap can't report a click
                            // before id is filled in.
                            iv_image.setOnClickListener(AbvertisingActivity.this);
                            tv_skip.setVisibility(View.VISIBLE);
                            // post, not postDelayed, so the first run shows the starting count
                            // immediately.
                            handler.post(countDown);
                        } else {
                            toHome();
                        }
                    }
                });
    }

    /**
     * 上报点击
     */
    private void updateClick() {
        OkHttpUtils
                .post()
                .url(MyInterface.UPDATE_CLICK)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    // A failed click report is ignored and the page stays as it is.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("启动页点击", response);
                        GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                        // Only a different status shows the server's msg; a matching one is
                        // silent.
                        if (!data.getStatus().equals("10001")) {
                            Toast.makeText(AbvertisingActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void toHome() {
        // Returns early if the activity is already finishing, for example when skip is tapped just
        // as the countdown ends, so HometActivity is not started twice.
        if (isFinishing()) {
            return;
        }
        handler.removeCallbacks(countDown);
        startActivity(new Intent(this, HometActivity.class));
        finish();
    }

    /**
     * ABVERTISING：data.info 为启动页列表
     */
    static class AbvertisingEntity {
        private String status;
        private Data data;

        public String getStatus() {
            return status;
        }

        public Data getData() {
            return data;
        }

        static class Data {
            private List<Info> info;

            public List<Info> getInfo() {
                return info;
            }
        }

        static class Info {
            private String id;
            private String logoPath;

            public String getId() {
                return id;
            }

            public String getLogoPath() {
                return logoPath;
            }
        }
    }
}
