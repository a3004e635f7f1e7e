/*
 * Shows one job posting, picked by the "id" intent extra, and offers actions on it. onCreate sets
 * up the QQ and WeChat share clients, binds views, loads the HTML description into a WebView once,
 * and builds the reusable share event bean. Every onResume calls initData, whose response fills
 * the text views and sets companyId, isCollect and isResume, which onClick later reads. Collecting
 * posts to the server and then calls initData again, so the icon follows the server's state.
 * Sharing opens a bottom dialog that sends to WeChat or QQ and fires the HzSDK "share" event.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hdhz.hezisdk.HzSDK;
import com.hdhz.hezisdk.bean.HzSDKAppLinksBuilder;
import com.hdhz.hezisdk.bean.HzSDKBean;
import com.hdhz.hezisdk.listener.HzSDKListener;
import com.hdhz.hezisdk.views.HzSDKTriggerView;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.entity.RecruitmentDetails;
import com.dortezo.app.utils.ImageUtils;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class RecruitmentDetailsActivity extends Activity implements View.OnClickListener {
    /**
     * Posting id, overwritten in onCreate from the launching intent; it is sent with every request
     * and built into both share target URLs.
     */
    private String id = "";
    /**
     * Empty until the detail response arrives, so a tap on the company row does nothing before the
     * first load.
     */
    private String companyId = "";
    /**
     * Server flag: "1" shows the collected icon, and "0" makes the next tap send a collect
     * request; see onClick.
     */
    private String isCollect = "";
    /**
     * Server flag: "1" marks the user as having already applied and disables the apply button in
     * initData.
     */
    private String isResume = "";

    private ImageView iv_back;
    private ImageView img_collect;
    private TextView tv_consult;
    private TextView tv_position;
    private TextView tv_company;
    private TextView tv_experience;
    private TextView tv_salary;
    private TextView tv_time;
    private TextView tv_type;
    private TextView tv_company_details;
    private WebView webView;
    private RelativeLayout lay_company;
    private LinearLayout lay_collect;
    private LinearLayout lay_share;
    private LinearLayout lay_consult;
    //分享设置
    private String share_title;
    private String share_content;
    /**
     * Static, so one QQ SDK instance is shared by every instance of this screen once the first
     * onCreate has created it.
     */
    public static Tencent mTencent;
    public static String mAppid = "YOUR_QQ_APP_ID";
    /**
     * Static handle set to the latest instance in onCreate, so other classes can reach the screen.
     */
    public static RecruitmentDetailsActivity recruitmentDetailsActivity;
    /**
     * Built in onCreate as the POST base plus the "logo" extra; QQ uses it as the share image URL,
     * and it is the source of thumb.
     */
    private String share_url = "";
    /**
     * Logo bitmap loaded once in onCreate; wxfriendShare scales it to 100x100 for the WeChat
     * thumbnail.
     */
    private Bitmap thumb;
    private IWXAPI mWXApi;
    /**
     * Event bean built once in initShareEvent and passed to HzSDK.trigger by each of the three
     * share buttons.
     */
    private HzSDKBean shareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar must be turned off before any content is set, which is why this runs ahead
        // of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruitmentdetails);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);
        recruitmentDetailsActivity = this;

        id = getIntent().getStringExtra("id");
        // The "logo" extra is a path relative to MyInterface.POST, which is the same base the
        // WebView content resolves against.
        share_url = MyInterface.POST + getIntent().getStringExtra("logo");
        thumb = ImageUtils.getBitmap(share_url);

        // Guarded because the field is static and may already hold an instance from an earlier
        // screen.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(mAppid, this);
        }
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        }
        // Registers the WeChat app id before wxfriendShare can call sendReq.
        mWXApi.registerApp("YOUR_WX_APP_ID");

        // initData is not called here: onResume always follows onCreate and does the first detail
        // load. initView must come before initWebData because that request's callback writes into
        // webView.
        initView();
        initWebData();
        initShareEvent();
    }

    private void initShareEvent() {

        shareBean = new HzSDKBean();
        shareBean.setEvent("share");
        // Falls back to fixed values when the prefs are empty. For example, a guest with uid "" is
        // reported as user "123" with the fixed mobile number.
        shareBean.setUserName(TextUtils.isEmpty(SharePrefUtil.getString("uid")) ? "123" : SharePrefUtil.getString("uid"));
        shareBean.setMobile(TextUtils.isEmpty(SharePrefUtil.getString("username")) ? "13000000000" : SharePrefUtil.getString("username"));
        shareBean.setHzSDKListener(new HzSDKListener() {
            @Override
            public boolean onWebViewOpen(Context context, String url) {

                return true;
            }

            @Override
            public void onWebViewFinish() {

            }

            @Override
            public void onWebViewShareClick(Context context, String url, String title, String content, String imageUrl, String shareId) {
                HzSDKAppLinksBuilder appLinksBuilder = new HzSDKAppLinksBuilder();
                String deepLink = appLinksBuilder.build(context).configScheme("hzsdk://").addCustomeParams("channle","qq").addCustomeParams("page","homePage").buildUrl(url);
                Log.e("deepLink===>", deepLink);
                HzSDK.getInstance().requestShareCallBack(context, shareId, deepLink);
                SharePopActivity.startShareActivity(RecruitmentDetailsActivity.this, url, title, content, imageUrl);

            }

            @Override
            public boolean dismissWithTrigger(boolean haveShareView, HzSDKTriggerView triggerView) {

                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so the analytics session covers only the time the
        // screen is in the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Re-fetching here refreshes the collect and apply states after the user returns from the
        // login screen or from MyResumeActivity.
        initData();
    }

    private void initData() {
        OkHttpUtils
                .post()
                .url(MyInterface.RECRUITMENT_DETAILS)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("uid", SharePrefUtil.getString("uid"))
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("招聘详情++", response);
                        RecruitmentDetails data = JsonUtil.getJsonData(response, RecruitmentDetails.class);
                        // Only status "10001" fills the screen. Any other status shows the
                        // server's msg in a toast and leaves the views and state fields as they
                        // were.
                        if (data.getStatus().equals("10001")) {

                            share_title = data.getData().getInfo().getItemName();
                            // share_title and share_content stay null until this response arrives,
                            // so they take the item name and this fixed text only after a
                            // successful load.
                            share_content = "发现了一个好岗位，快来看看";

                            tv_position.setText(data.getData().getInfo().getItemName());
                            tv_salary.setText(data.getData().getInfo().getSalary());
                            tv_company.setText(data.getData().getInfo().getCompanyName());
                            tv_type.setText(data.getData().getInfo().getNature());
                            tv_experience.setText("到岗时间：" + data.getData().getInfo().getWorkDate());
                            tv_time.setText(data.getData().getInfo().getCreateTime());

                            tv_company_details.setText(data.getData().getInfo().getCompanyName());
                            companyId = data.getData().getInfo().getCompanyId();
                            isCollect = data.getData().getInfo().getIsCollect();
                            isResume = data.getData().getInfo().getIsResume();
                            // Any value other than "1" shows the outline icon, including "0".
                            if (isCollect.equals("1")) {
                                img_collect.setImageResource(R.mipmap.icon_collect_t);
                            } else {
                                img_collect.setImageResource(R.mipmap.icon_collect);
                            }

                            // There are three cases. "1" greys the button, makes it unclickable
                            // and labels it as applied. "0" restores the clickable button and its
                            // label. Any other value only makes it clickable again and keeps
                            // whatever text and background it already had.
                            if (isResume.equals("1")) {
                                lay_consult.setBackgroundResource(R.color.bnt_bg);
                                lay_consult.setClickable(false);
                                tv_consult.setText("已应聘");
                            } else if (isResume.equals("0")) {
                                lay_consult.setClickable(true);
                                lay_consult.setBackgroundResource(R.color.home_textt);
                                tv_consult.setText("我要应聘");
                            } else {
                                // setClickable attaches no listener. For a type-2 user, who got no
                                // listener in initView, taps still do nothing.
                                lay_consult.setClickable(true);
                            }
                        } else {
                            Toast.makeText(RecruitmentDetailsActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void initWebData() {
        OkHttpUtils
                .post()
                .url(MyInterface.RECRUITMENT_WEB)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("求职详情web", response);
                        // The raw response body is the page itself. Using MyInterface.POST as the
                        // base URL lets relative image and link paths in the HTML resolve against
                        // the server.
                        webView.loadDataWithBaseURL(MyInterface.POST, response, "text/html", "UTF-8", null);

                        WebSettings webSettings = webView.getSettings();
                        webSettings.setSupportZoom(true);
                        // Renders text at 80% of the normal size and allows pinch zoom for the
                        // description.
                        webSettings.setTextZoom(80);

                    }
                });
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        tv_consult = (TextView) findViewById(R.id.tv_consult);
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_experience = (TextView) findViewById(R.id.tv_experience);
        tv_salary = (TextView) findViewById(R.id.tv_salary);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_company_details = (TextView) findViewById(R.id.tv_company_details);
        webView = (WebView) findViewById(R.id.webView);
        lay_company = (RelativeLayout) findViewById(R.id.lay_company);
        lay_collect = (LinearLayout) findViewById(R.id.lay_collect);
        lay_share = (LinearLayout) findViewById(R.id.lay_share);
        lay_consult = (LinearLayout) findViewById(R.id.lay_consult);

        // The stored user type controls the apply button. Type 1, and any value other than 2, gets
        // the click listener. Type 2 gets a grey background, is unclickable and gets no listener,
        // so it cannot apply.
        if (SharePrefUtil.getInt("user") == 1) {
            lay_consult.setOnClickListener(this);
        } else if (SharePrefUtil.getInt("user") == 2) {
            lay_consult.setBackgroundResource(R.color.home_textf);
            lay_consult.setClickable(false);
        } else {
            lay_consult.setOnClickListener(this);
            lay_consult.setClickable(true);
        }
        iv_back.setOnClickListener(this);
        lay_company.setOnClickListener(this);
        lay_collect.setOnClickListener(this);
        lay_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lay_company:
                // Skipped until initData has stored a companyId, because the detail screen needs
                // that id.
                if (!companyId.equals("")) {
                    Intent intent = new Intent(this, OrganizationDetailsActivity.class);
                    intent.putExtra("id", companyId);
                    startActivity(intent);
                }
                break;
            case R.id.lay_collect:
                // An empty uid means no one is logged in. The user is sent to LoginActivity, and
                // onResume refreshes the data when they come back.
                if (SharePrefUtil.getString("uid").equals("")) {
                    Toast.makeText(this, "请您先登录", Toast.LENGTH_SHORT).show();
                    Intent intent_logim = new Intent(this, LoginActivity.class);
                    startActivity(intent_logim);
                } else {
                    // Only "0" sends type "1" (collect); any other value sends type "2" (cancel).
                    // For example, isCollect "1" sends "2", and so does the empty initial value
                    // before the first load.
                    if (isCollect.equals("0")) {
                        collectOrCancel("1");
                    } else {
                        collectOrCancel("2");
                    }
                }
                break;
            case R.id.lay_share:
                showSharePop();
                break;
            case R.id.lay_consult:
                if (SharePrefUtil.getString("uid").equals("")) {
                    Toast.makeText(this, "请您先登录", Toast.LENGTH_SHORT).show();
                    Intent intent_logim = new Intent(this, LoginActivity.class);
                    startActivity(intent_logim);
                } else {
                    // The apply screen gets the posting id so the resume is sent for this posting.
                    if (!id.equals("")) {
                        Intent intent_resume = new Intent(this, MyResumeActivity.class);
                        intent_resume.putExtra("id", id);
                        startActivity(intent_resume);
                    }
                }
                break;
        }
    }

    /**
     * 收藏、取消
     */
    private void collectOrCancel(final String type) {
        // Posts the toggle with type "1" to collect or "2" to cancel, plus recruitId and uid. On
        // status "10001" it does not flip isCollect locally; it calls initData, which reads the
        // new flag and icon from the server. Other statuses show the server message.
        OkHttpUtils
                .post()
                .url(MyInterface.COLLECT_ZP)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("recruitId", id)
                .addParams("uid", SharePrefUtil.getString("uid"))
                .addParams("type", type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("收藏", response);
                        GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                        if (data.getStatus().equals("10001")) {

                            // The HzSDK "collect" event fires only after a successful collect,
                            // never after a cancel.
                            if(TextUtils.equals(type, "1")){

                                HzSDKBean sdkBean = new HzSDKBean();
                                sdkBean.setEvent("collect");
                                // Unlike initShareEvent, this bean takes uid and username straight
                                // from prefs with no fallback. onClick only reaches here when uid
                                // is non-empty.
                                sdkBean.setUserName(SharePrefUtil.getString("uid"));
                                sdkBean.setMobile(SharePrefUtil.getString("username"));
                                sdkBean.setHzSDKListener(new HzSDKListener() {
                                    @Override
                                    public boolean onWebViewOpen(Context context, String url) {

                                        return true;
                                    }

                                    @Override
                                    public void onWebViewFinish() {

                                    }

                                    @Override
                                    public void onWebViewShareClick(Context context, String url, String title, String content, String imageUrl, String shareId) {
                                        HzSDKAppLinksBuilder appLinksBuilder = new HzSDKAppLinksBuilder();
                                        String deepLink = appLinksBuilder.build(context).configScheme("hzsdk://").addCustomeParams("channle","qq").addCustomeParams("page","homePage").buildUrl(url);
                                        Log.e("deepLink===>", deepLink);
                                        SharePopActivity.startShareActivity(RecruitmentDetailsActivity.this, url, title, content, imageUrl);
                                        HzSDK.getInstance().requestShareCallBack(context, shareId, deepLink);

                                    }

                                    @Override
                                    public boolean dismissWithTrigger(boolean haveShareView, HzSDKTriggerView triggerView) {

                                        return true;
                                    }

                                    // Trigger request failures are only logged; the screen still
                                    // refreshes through initData below.
                                    @Override
                                    public void requestError(String msg) {
                                        Log.e(" trigger error msg==>", msg);
                                    }
                                });
                                // Triggered before the refresh, from inside the network callback,
                                // with this activity as the context.
                                HzSDK.getInstance().trigger(RecruitmentDetailsActivity.this, sdkBean);
                            }

                            initData();

                        } else {
                            Toast.makeText(RecruitmentDetailsActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 分享
     */
    private void showSharePop() {
        // A new view and Dialog are created on each tap, so every dialog gets its own listeners
        // bound to its own dismiss.
        View view = View.inflate(this, R.layout.dialog_share, null);
        LinearLayout lay_friend_share = (LinearLayout) view.findViewById(R.id.lay_friend_share);
        LinearLayout lay_qq_share = (LinearLayout) view.findViewById(R.id.lay_qq_share);
        LinearLayout lay_wechat_share = (LinearLayout) view.findViewById(R.id.lay_wechat_share);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        //初始化pop
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        // The window attributes are changed after show(), making the dialog full width and as tall
        // as its content, anchored to the bottom.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        // A tap outside the sheet closes it, just like the cancel button.
        dialog.setCanceledOnTouchOutside(true);

        //朋友圈分享
        lay_friend_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed after the send request, and the SDK share event is
                // triggered last with the bean built in initShareEvent.
                wxfriendShare(1);

                dialog.dismiss();

                HzSDK.getInstance().trigger(RecruitmentDetailsActivity.this, shareBean);
            }
        });

        //QQ分享
        lay_qq_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false leaves out the Qzone auto-open flag, so this is a plain QQ share.
                qq(false);
                dialog.dismiss();

                HzSDK.getInstance().trigger(RecruitmentDetailsActivity.this, shareBean);
            }
        });

        //微信好友分享
        lay_wechat_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxfriendShare(0);
                dialog.dismiss();

                HzSDK.getInstance().trigger(RecruitmentDetailsActivity.this, shareBean);
            }
        });

        //取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * QQ分享
     */
    private void qq(boolean isShareQzone) {
        if (mTencent.isSessionValid() && mTencent.getOpenId() == null) {
            Toast.makeText(this, "未安装QQ", Toast.LENGTH_SHORT).show();
        }
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, share_title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, share_content);
        // The same logo URL that was loaded into thumb serves as the QQ preview image.
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, share_url);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "游乐快报");
        // For example, id "42" gives MyInterface.RECRUITMENT_SHARE + "?id=42", the same target
        // that wxfriendShare builds for WeChat.
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, MyInterface.RECRUITMENT_SHARE + "?id=" + id);
        if (isShareQzone) {
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        }
        // The outcome comes back through ShareListener once onActivityResult passes the result to
        // the SDK.
        mTencent.shareToQQ(this, params, new ShareListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the QQ SDK so that ShareListener can receive the share outcome.
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only logs each share outcome; the screen's state does not change.
     */
    private class ShareListener implements IUiListener {

        @Override
        public void onCancel() {
            Log.d("result", "分享取消");
        }

        @Override
        public void onComplete(Object response) {
            Log.d("result", "分享成功");
        }

        @Override
        public void onError(UiError error) {
            Log.d("result", "分享出错");
        }
    }

    /**
     * 微信朋友圈好友分享
     */
    private void wxfriendShare(int flag) {

        WXWebpageObject webpage = new WXWebpageObject();
        // Same share target as the QQ share: the share endpoint with this posting's id as the
        // query.
        webpage.webpageUrl = MyInterface.RECRUITMENT_SHARE + "?id=" + id;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = share_title;
        msg.description = share_content;
        Bitmap bmp = null;
        // The thumbnail is chosen in steps. A loaded logo is scaled to 100x100. If scaling throws,
        // or no logo was loaded, the bundled icon_logo resource is decoded instead.
        try {
            if (thumb != null)
                bmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
        } catch (Exception e) {
            bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_logo);
        }
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_logo);
        }
        // setThumbImage stores the image in the message's thumbnail data, which is why the bitmap
        // can be recycled right after.
        msg.setThumbImage(bmp);
        bmp.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Makes a transaction tag of "webpage" followed by the current time in milliseconds, so
        // each request gets its own tag.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // 0 分享给好友，1 分享到朋友圈
        req.scene = flag;

        mWXApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type gives just the millisecond count; otherwise the type is prefixed to it.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
