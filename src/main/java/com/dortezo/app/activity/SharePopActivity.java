/*
 * Shows a share panel at the bottom of this activity and sends the link from the intent to WeChat
 * chat, WeChat moments or QQ. startShareActivity packs url, title, content and imageUrl as extras,
 * and onCreate reads them back and slides the panel in. Every click that reaches onClick,
 * including a tap on the background or on cancel, ends in close(). close() slides the panel out
 * and finishes the activity after a delay. The QQ client object is static, so it is created once
 * and reused by later instances.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.dortezo.app.R;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.utils.AnimationUtil;
import com.dortezo.app.utils.StatusBarUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

//分享面板（广告SDK的分享回调打开）
public class SharePopActivity extends Activity implements View.OnClickListener {
    /**
     * Created in onCreate only while still null, then kept in this static field and used by qq().
     */
    public static Tencent mTencent;
    public static String mAppid = "YOUR_QQ_APP_ID";
    private View panel;
    private String url, title, content, imageUrl;

    /**
     * Starts the panel with the share data as extras. overridePendingTransition(0, 0) turns off
     * the window transition, so only the panel's own slide is seen.
     */
    public static void startShareActivity(Activity activity, String url, String title, String content, String imageUrl) {
        Intent intent = new Intent(activity, SharePopActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("imageUrl", imageUrl);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharepop);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);
        if (mTencent == null) {
            mTencent = Tencent.createInstance(mAppid, this);
        }
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        imageUrl = getIntent().getStringExtra("imageUrl");

        FrameLayout lay_root = (FrameLayout) findViewById(R.id.lay_root);
        panel = View.inflate(this, R.layout.dialog_share, null);
        // A clickable panel consumes taps on its empty areas, so they never reach lay_root, whose
        // click listener closes the activity.
        panel.setClickable(true);
        // The panel fills the width, wraps its height and sits at the bottom of the root frame.
        lay_root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        lay_root.setOnClickListener(this);
        panel.findViewById(R.id.lay_wechat_share).setOnClickListener(this);
        panel.findViewById(R.id.lay_friend_share).setOnClickListener(this);
        panel.findViewById(R.id.lay_qq_share).setOnClickListener(this);
        panel.findViewById(R.id.tv_cancel).setOnClickListener(this);
        panel.startAnimation(AnimationUtil.moveToViewLocation());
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

    /**
     * Back runs the same slide-out as a tap instead of finishing at once.
     */
    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_wechat_share://微信好友
                wxShare(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.lay_friend_share://朋友圈
                wxShare(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.lay_qq_share:
                qq();
                break;
        }
        // close() runs after every branch, so a share button sends its request and then dismisses
        // the panel.
        close();
    }

    /**
     * Wraps url, title and content in a webpage message for the given scene and sends it through
     * the api object held by BaseApplication. imageUrl is not part of this message.
     */
    private void wxShare(int scene) {
        WXWebpageObject web = new WXWebpageObject();
        web.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(web);
        msg.title = title;
        msg.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes the transaction id different for each request.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        BaseApplication.api.sendReq(req);
    }

    private void qq() {
        Bundle params = new Bundle();
        // Builds a default-type QQ share from all four extras plus a fixed app name.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "游乐快报");
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        mTencent.shareToQQ(this, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onError(UiError error) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 面板滑出后关闭
     */
    private void close() {
        // Once the panel is hidden, further calls return here, so a back press during the
        // slide-out neither restarts the animation nor queues a second finish.
        if (panel.getVisibility() != View.VISIBLE) {
            return;
        }
        panel.startAnimation(AnimationUtil.moveToViewBottom());
        // Hiding the panel right after the animation starts leaves it hidden once the slide ends,
        // and this is the state the guard above tests.
        panel.setVisibility(View.INVISIBLE);
        // finish waits 500 ms, so the activity stays on screen while the panel moves away. The
        // zero transition again suppresses the window animation.
        panel.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, 0);
            }
        }, 500);
    }
}
