/*
 * Shows one article: its metadata and comments come from one endpoint, its HTML body from another,
 * and the body is drawn in a WebView placed as the header of the comment ListView. Both loads
 * rerun on every onResume, so the screen refreshes after the first start and after returning from
 * commenting. Like and collect flip a local state string, post it, and on success update the icon
 * and fire an HzSDK event. Sharing to QQ or WeChat reads share_title, share_url and thumb, which
 * initData fills, so a share made before that response arrives sends empty or null values. Most
 * HzSDK events carry the stored uid as user name and the stored username as mobile.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.dortezo.app.adapter.CommentAdapter;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.entity.VedioDetailsEntuty;
import com.dortezo.app.utils.ImageUtils;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 图文详情页面
 */
public class PictureDetailsActivity extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_report;
    private ImageView img_collect;
    private ImageView img_zan;
    private WebView webView;
    private ListView listView;
    private TextView tv_title;
    private TextView tv_name;
    private TextView tv_time;
    /**
     * Comments from the latest details response. The field is replaced whole on each response
     * rather than cleared and refilled, and a new adapter is built over it.
     */
    private List<VedioDetailsEntuty.CommentList> list = new ArrayList<>();
    private CommentAdapter adapter;
    /**
     * Picture loaded from share_url in initData and scaled to 100x100 as the WeChat thumbnail; it
     * stays null until that response succeeds.
     */
    private Bitmap thumb;
    /**
     * Article id from the launching intent. Both detail requests send it as "id", it goes into
     * both share target URLs, and it is passed to the comment screens.
     */
    private String id = "";
    /**
     * Id returned inside the details response. Report and like/collect send this as "newsId", so
     * it is empty until initData has succeeded once.
     */
    private String newsId = "";
    /**
     * Like state as a string: "1" shows the filled icon. A tap turns "0" or "2" into "1" and
     * anything else into "2"; each details response overwrites it with the server value.
     */
    private String state_zan = "";
    /**
     * Collect state, following the same "1" and "2" rules as state_zan.
     */
    private String state_collect = "";
    /**
     * "1" for a like request, "2" for a collect request.
     */
    private String type = "";
    /**
     * MyInterface.POST joined with the logo path from the details response; used as the QQ share
     * image and as the source of thumb.
     */
    private String share_url = "";
    private String share_title = "";
    /**
     * Page text with whitespace and tags removed, set by initWebData; null until that response
     * arrives.
     */
    private String share_content;
    /**
     * Static, so the first onCreate in the process creates it and every later instance of this
     * screen reuses it, along with the context it was created with.
     */
    public static Tencent mTencent;
    public static String mAppid = "YOUR_QQ_APP_ID";
    private LinearLayout lay_collect;
    private LinearLayout lay_comment;
    private LinearLayout lay_zan;
    private LinearLayout lay_share;
    private IWXAPI mWXApi;
    private RelativeLayout lay_othet_comment;
    /**
     * Points at the most recently created instance; the report dialog toast and the all-comments
     * intent use it as their context.
     */
    public static PictureDetailsActivity pictureDetailsActivity;
    /**
     * Built once per onCreate by initShareEvent and triggered again after each share choice in
     * showSharePop.
     */
    private HzSDKBean shareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picturedetails);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);
        pictureDetailsActivity = this;
        // Read before initView and before onResume, whose requests all send it.
        id = getIntent().getStringExtra("id");
        // Static, so only the first creation in the process runs this branch.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(mAppid, this);
        }
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        }
        // Registers the app id with the WeChat API before any sendReq in wxfriendShare.
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");
        initView();
        // An optional "event" extra triggers an HzSDK campaign for that event as soon as the
        // screen opens. When nothing is stored, the user name falls back to "123" and the mobile
        // to "13000000000".
        String event = getIntent().getStringExtra("event");
        if (!TextUtils.isEmpty(event)) {
            String username;
            if (TextUtils.isEmpty(SharePrefUtil.getString("uid"))) {
                username = "123";
            } else {
                username = SharePrefUtil.getString("uid");
            }
            String mobile;
            if (TextUtils.isEmpty(SharePrefUtil.getString("username"))) {
                mobile = "13000000000";
            } else {
                mobile = SharePrefUtil.getString("username");
            }
            HzSDKBean bannerBean = new HzSDKBean();
            bannerBean.setUserName(username);
            bannerBean.setMobile(mobile);
            bannerBean.setEvent(event);
            // onWebViewOpen and dismissWithTrigger both return true, and onWebViewFinish does
            // nothing; only the share click carries logic.
            bannerBean.setHzSDKListener(new HzSDKListener() {
                @Override
                public void onWebViewFinish() {

                }

                @Override
                public boolean onWebViewOpen(Context context, String url) {
                    return true;
                }

                @Override
                public void onWebViewShareClick(Context context, String url, String title, String content, String imageUrl, String shareId) {
                    HzSDKAppLinksBuilder appLinksBuilder = new HzSDKAppLinksBuilder();
                    String deepLink = appLinksBuilder.build(context)
                            .configScheme("hzsdk://")
                            .addCustomeParams("channle", "qq")
                            .addCustomeParams("page", "homePage")
                            .buildUrl(url);
                    Log.e("deepLink===>", deepLink);
                    HzSDK.getInstance().requestShareCallBack(context, shareId, deepLink);
                    SharePopActivity.startShareActivity(PictureDetailsActivity.this, url, title, content, imageUrl);
                }

                @Override
                public boolean dismissWithTrigger(boolean isShareBannerSuccess, HzSDKTriggerView view) {
                    return true;
                }
            });
            HzSDK.getInstance().trigger(this, bannerBean);
        }
        // This only builds shareBean; it is triggered later, from showSharePop.
        initShareEvent();
    }

    /**
     * The identity is read from SharePrefUtil here, once per onCreate, so a login made while this
     * screen stays alive does not change the bean.
     */
    private void initShareEvent() {
        shareBean = new HzSDKBean();
        shareBean.setEvent("share");
        // Same fallbacks as the event banner in onCreate: "123" for an empty uid and "13000000000"
        // for an empty username.
        shareBean.setUserName(TextUtils.isEmpty(SharePrefUtil.getString("uid")) ? "123" : SharePrefUtil.getString("uid"));
        shareBean.setMobile(TextUtils.isEmpty(SharePrefUtil.getString("username")) ? "13000000000" : SharePrefUtil.getString("username"));
        shareBean.setHzSDKListener(new HzSDKListener() {
            @Override
            public void onWebViewFinish() {

            }

            @Override
            public boolean onWebViewOpen(Context context, String url) {
                return true;
            }

            @Override
            public void onWebViewShareClick(Context context, String url, String title, String content, String imageUrl, String shareId) {
                // Same deep-link handling as the onCreate listener: report the link to HzSDK, then
                // open the share screen.
                HzSDKAppLinksBuilder appLinksBuilder = new HzSDKAppLinksBuilder();
                String deepLink = appLinksBuilder.build(context)
                        .configScheme("hzsdk://")
                        .addCustomeParams("channle", "qq")
                        .addCustomeParams("page", "homePage")
                        .buildUrl(url);
                Log.e("deepLink===>", deepLink);
                HzSDK.getInstance().requestShareCallBack(context, shareId, deepLink);
                SharePopActivity.startShareActivity(PictureDetailsActivity.this, url, title, content, imageUrl);
            }

            @Override
            public boolean dismissWithTrigger(boolean isShareBannerSuccess, HzSDKTriggerView view) {
                return true;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent keeps returning the intent that created the
        // activity and id does not change.
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking; paired with onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Both requests run on every resume, including the first one after onCreate and the return
        // from CommentActivity, so comments and like/collect icons reflect the server. The two
        // responses can arrive in either order because each sets different fields.
        initData();
        initWebData();
    }

    private void initWebData() {
        // Posts token, a millisecond timestamp as "key", and the article id. The response body is
        // the article HTML; onError does nothing, so a failed load leaves the WebView empty and
        // share_content unset.
        OkHttpUtils
                .post()
                .url(MyInterface.PICTURE_MESSAGE)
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
                        Log.d("pic_web", response.length() + "");
                        // MyInterface.POST is the base URL, so relative links and images in the
                        // HTML resolve against it.
                        webView.loadDataWithBaseURL(MyInterface.POST, response, "text/html", "UTF-8", null);
                        WebSettings setting = webView.getSettings();
                        setting.setSupportZoom(true);
                        // Text is drawn at 80 percent of its normal size.
                        setting.setTextZoom(80);
                        setting.setDomStorageEnabled(true);
                        // "\s*" also matches the empty string, and replaceAll removes every
                        // whitespace run, spaces between words included: "<p>Hi there</p>" becomes
                        // "<p>Hithere</p>".
                        String regMatchEnter = "\\s*|\t|\r|\n";
                        Pattern pattern = Pattern.compile(regMatchEnter);
                        String tempStuText = pattern.matcher(response).replaceAll("");
                        String regMatchTag = "<[^>]*>";
                        // Drops every tag, so "<p>Hithere</p>" becomes "Hithere".
                        tempStuText = tempStuText.replaceAll(regMatchTag, "");
                        // The text after the first "bicubic;}" becomes the share summary.
                        // substring(9) drops the nine characters of that marker, so a stripped
                        // page "a{x:bicubic;}Hello" yields "Hello"; a page without the marker is
                        // kept whole.
                        int marker = tempStuText.indexOf("bicubic;}");
                        share_content = marker < 0 ? tempStuText : tempStuText.substring(marker).substring(9);
                        Log.d("图文详情", share_content);
                    }
                });
    }

    /**
     * 网络请求获取数据
     */
    private void initData() {
        // Posts id, token, a timestamp key and the stored uid, which is empty when not logged in.
        // The response fills the header texts, share fields, comment list, newsId and both state
        // strings.
        OkHttpUtils
                .post()
                .url(MyInterface.VIDEO_DETAILS)
                .addParams("id", id)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("uid", SharePrefUtil.getString("uid"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("videodetails", response);
                        VedioDetailsEntuty data = JsonUtil.getJsonData(response, VedioDetailsEntuty.class);
                        // "10001" is the only status treated as success here, in report and in
                        // ZanOrCollect; any other status shows the server message.
                        if (data.getStatus().equals("10001")) {
                            tv_title.setText(data.getData().getInfo().getItemName());
                            share_title = data.getData().getInfo().getItemName();
                            share_url = MyInterface.POST + data.getData().getInfo().getLogoPath();
                            tv_name.setText(data.getData().getInfo().getAbbName());
                            tv_time.setText(data.getData().getInfo().getCreateTime());
                            // When the list comes back null, the previous adapter stays on the
                            // ListView.
                            list = data.getData().getInfo().getCommentList();
                            newsId = data.getData().getInfo().getId();
                            // These overwrite any local toggles, so each resume shows the server's
                            // like and collect state.
                            state_zan = data.getData().getInfo().getIsPoint();
                            state_collect = data.getData().getInfo().getIsCollect();
                            // thumb is loaded again on each successful response from the current
                            // share_url.
                            thumb = ImageUtils.getBitmap(share_url);
                            if (state_zan.equals("1")) {
                                img_zan.setImageResource(R.mipmap.icon_zan_t);
                            } else {
                                img_zan.setImageResource(R.mipmap.icon_zan);
                            }
                            if (state_collect.equals("1")) {
                                img_collect.setImageResource(R.mipmap.icon_collect_t);
                            } else {
                                img_collect.setImageResource(R.mipmap.icon_collect);
                            }
                            // Each response builds a fresh adapter rather than updating the old
                            // one.
                            if (list != null) {
                                adapter = new CommentAdapter(PictureDetailsActivity.this, list);
                                listView.setAdapter(adapter);
                            }
                        } else {
                            Toast.makeText(PictureDetailsActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The title, author, time, WebView and "other comments" row live in head_picturedetails, which
     * becomes the ListView header, so the article scrolls together with its comments. The bottom
     * bar rows and both toolbar icons come from the main layout.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_report = (ImageView) findViewById(R.id.iv_report);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        img_zan = (ImageView) findViewById(R.id.iv_zan);
        listView = (ListView) findViewById(R.id.listView_comment);
        lay_comment = (LinearLayout) findViewById(R.id.lay_comment);
        lay_zan = (LinearLayout) findViewById(R.id.lay_zan);
        lay_collect = (LinearLayout) findViewById(R.id.lay_collect);
        lay_share = (LinearLayout) findViewById(R.id.lay_share);
        View headerView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.head_picturedetails, null);
        webView = (WebView) headerView.findViewById(R.id.webView);
        tv_title = (TextView) headerView.findViewById(R.id.tv_title);
        tv_name = (TextView) headerView.findViewById(R.id.tv_name);
        tv_time = (TextView) headerView.findViewById(R.id.tv_time);
        // Added here in onCreate, before any adapter is set in initData; older Android versions
        // require headers to be added before setAdapter.
        listView.addHeaderView(headerView);
        lay_othet_comment = (RelativeLayout) headerView.findViewById(R.id.lay_othet_comment);
        iv_back.setOnClickListener(this);
        iv_report.setOnClickListener(this);
        lay_comment.setOnClickListener(this);
        lay_collect.setOnClickListener(this);
        lay_share.setOnClickListener(this);
        lay_zan.setOnClickListener(this);
        lay_othet_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent_comment;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lay_collect:
                if (SharePrefUtil.getString("uid").equals("")) {
                    Toast.makeText(this, "请您先登录", Toast.LENGTH_SHORT).show();
                    Intent intent_logim = new Intent(this, LoginActivity.class);
                    startActivity(intent_logim);
                    return;
                }
                // type is one field shared by like and collect. It must be set before ZanOrCollect
                // because it reads it for the request and keeps that value for the response.
                type = "2";
                // The local state flips before the request is sent, and the request carries the
                // new value: a state of "1" becomes "2". The icon changes only in the success
                // response.
                if (state_collect.equals("0") || state_collect.equals("2")) {
                    state_collect = "1";
                } else {
                    state_collect = "2";
                }
                ZanOrCollect(state_collect);
                break;
            case R.id.lay_share:
                showSharePop();
                break;
            case R.id.iv_report:
                if (SharePrefUtil.getString("uid").equals("")) {
                    Toast.makeText(this, "请您先登录", Toast.LENGTH_SHORT).show();
                    Intent intent_logim = new Intent(this, LoginActivity.class);
                    startActivity(intent_logim);
                    return;
                }
                showReportDialog();
                break;
            case R.id.lay_zan:
                if (SharePrefUtil.getString("uid").equals("")) {
                    Toast.makeText(this, "请您先登录", Toast.LENGTH_SHORT).show();
                    Intent intent_logim = new Intent(this, LoginActivity.class);
                    startActivity(intent_logim);
                    return;
                }
                type = "1";
                if (state_zan.equals("0") || state_zan.equals("2")) {
                    state_zan = "1";
                } else {
                    state_zan = "2";
                }
                ZanOrCollect(state_zan);
                break;
            case R.id.lay_comment:
                if (SharePrefUtil.getString("uid").equals("")) {
                    Toast.makeText(this, "请您先登录", Toast.LENGTH_SHORT).show();
                    Intent intent_logim = new Intent(this, LoginActivity.class);
                    startActivity(intent_logim);
                    return;
                }
                intent_comment = new Intent(this, CommentActivity.class);
                intent_comment.putExtra("id", id);
                // Request code 10010 is matched in onActivityResult, which fires the "evaluation"
                // event when CommentActivity returns RESULT_OK.
                startActivityForResult(intent_comment, 10010);
                break;
            case R.id.lay_othet_comment:
                intent_comment = new Intent(pictureDetailsActivity, AllCommentActivity.class);
                intent_comment.putExtra("id", id);
                startActivity(intent_comment);
                break;
        }
    }

    /**
     * 举报弹窗
     */
    private void showReportDialog() {
        // Opens a full-width dialog at the bottom of the screen with four report reasons. Tapping
        // a reason row flips its checkbox; the finish button joins the checked reasons in a fixed
        // order and sends them, while cancel or a tap outside closes the dialog.
        View view = View.inflate(this, R.layout.dialog_report, null);
        TextView tv_finish = (TextView) view.findViewById(R.id.tv_finish);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final CheckBox checkBox_sq = (CheckBox) view.findViewById(R.id.checkBox_sq);
        final CheckBox checkBox_fz = (CheckBox) view.findViewById(R.id.checkBox_fz);
        final CheckBox checkBox_fake = (CheckBox) view.findViewById(R.id.checkBox_fake);
        final CheckBox checkBox_other = (CheckBox) view.findViewById(R.id.checkBox_other);
        final Dialog uploadImageWindow = new Dialog(this, R.style.MyDialogStyle);
        LinearLayout lay_sq = (LinearLayout) view.findViewById(R.id.lay_sq);
        LinearLayout lay_wffz = (LinearLayout) view.findViewById(R.id.lay_wffz);
        LinearLayout lay_yssbf = (LinearLayout) view.findViewById(R.id.lay_yssbf);
        LinearLayout lay_other = (LinearLayout) view.findViewById(R.id.lay_other);
        uploadImageWindow.setContentView(view);
        Window window = uploadImageWindow.getWindow();
        window.setGravity(Gravity.BOTTOM);
        uploadImageWindow.show();
        Window dialogWindow = uploadImageWindow.getWindow();
        // Width and height are applied after show, so they act on the window the dialog has
        // created.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        uploadImageWindow.setCanceledOnTouchOutside(true);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first three reasons each end with "、", and "其他" has none. Checking the first
                // and fourth gives "低俗色情、其他"; checking only the second gives "犯罪、".
                String remark = "";
                if (checkBox_sq.isChecked()) {
                    remark = "低俗色情、";
                }
                if (checkBox_fz.isChecked()) {
                    remark = remark + "犯罪、";
                }
                if (checkBox_fake.isChecked()) {
                    remark = remark + "与事实不符、";
                }
                if (checkBox_other.isChecked()) {
                    remark = remark + "其他";
                }
                Log.d("remark", remark);
                // With nothing checked, a toast asks for a reason and the dialog stays open.
                if (remark.equals("")) {
                    Toast.makeText(pictureDetailsActivity, "请选择举报内容", Toast.LENGTH_SHORT).show();
                } else {
                    report(uploadImageWindow, remark);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImageWindow.dismiss();
            }
        });
        // Each row toggles its own checkbox, so tapping anywhere on a row flips that choice.
        lay_sq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox_sq.isChecked()) {
                    checkBox_sq.setChecked(false);
                } else {
                    checkBox_sq.setChecked(true);
                }
            }
        });
        lay_wffz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox_fz.isChecked()) {
                    checkBox_fz.setChecked(false);
                } else {
                    checkBox_fz.setChecked(true);
                }
            }
        });
        lay_yssbf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox_fake.isChecked()) {
                    checkBox_fake.setChecked(false);
                } else {
                    checkBox_fake.setChecked(true);
                }
            }
        });
        lay_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox_other.isChecked()) {
                    checkBox_other.setChecked(false);
                } else {
                    checkBox_other.setChecked(true);
                }
            }
        });
    }

    /**
     * 举报网络请求
     */
    private void report(final Dialog uploadImageWindow, String remark) {
        // Posts the article's newsId, the uid and the joined reasons. The dialog is passed in so
        // that only a successful response closes it; any other status keeps it open with the
        // current selection.
        OkHttpUtils
                .post()
                .url(MyInterface.REPORT)
                .addParams("newsId", newsId)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("uid", SharePrefUtil.getString("uid"))
                .addParams("remark", remark)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("举报", response);
                        GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                        if (data.getStatus().equals("10001")) {
                            uploadImageWindow.dismiss();
                            Toast.makeText(PictureDetailsActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PictureDetailsActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 点赞或收藏请求
     */
    private void ZanOrCollect(final String state) {
        // The type of this request, kept for its response: a like or collect tap before the
        // response arrives changes the field.
        final String type = this.type;
        // Posts newsId, uid, the captured type and the new state. The response sets the icon and,
        // when the new state is "1", fires a "like" or "collect" HzSDK event.
        OkHttpUtils
                .post()
                .url(MyInterface.ZAN)
                .addParams("newsId", newsId)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("uid", SharePrefUtil.getString("uid"))
                .addParams("type", type)
                .addParams("state", state)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("点赞或收藏", response);
                        Log.d("type", type);
                        Log.d("state_zan", state_zan);
                        Log.d("state_collect", state_collect);
                        GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                        if (data.getStatus().equals("10001")) {
                            // The callback reads the type this request was sent with, and
                            // state_zan and state_collect as they are when the response arrives.
                            // Type "1" takes the like path and any other type takes the collect
                            // path.
                            if (type.equals("1")) {
                                // "1" means liked: show the filled icon and fire the "like" event.
                                // Any other value shows the empty icon and fires nothing.
                                if (state_zan.equals("1")) {
                                    Log.d("...", "赞");
                                    img_zan.setImageResource(R.mipmap.icon_zan_t);
                                    HzSDKBean hzSDKBean = new HzSDKBean();
                                    hzSDKBean.setEvent("like");
                                    // No "123" fallback is needed here: onClick only calls
                                    // ZanOrCollect once a uid is stored.
                                    hzSDKBean.setUserName(SharePrefUtil.getString("uid"));
                                    hzSDKBean.setMobile(SharePrefUtil.getString("username"));
                                    hzSDKBean.setHzSDKListener(new HzSDKListener() {
                                        @Override
                                        public void onWebViewFinish() {

                                        }

                                        @Override
                                        public boolean onWebViewOpen(Context context, String url) {
                                            return true;
                                        }

                                        @Override
                                        public void onWebViewShareClick(Context context, String url, String title, String content, String imageUrl, String shareId) {
                                            // Here the share screen opens before the link is
                                            // reported to HzSDK, the reverse of the onCreate and
                                            // share listeners.
                                            HzSDKAppLinksBuilder appLinksBuilder = new HzSDKAppLinksBuilder();
                                            String deepLink = appLinksBuilder.build(context)
                                                    .configScheme("hzsdk://")
                                                    .addCustomeParams("channle", "qq")
                                                    .addCustomeParams("page", "homePage")
                                                    .buildUrl(url);
                                            Log.e("deepLink===>", deepLink);
                                            SharePopActivity.startShareActivity(PictureDetailsActivity.this, url, title, content, imageUrl);
                                            HzSDK.getInstance().requestShareCallBack(context, shareId, deepLink);
                                        }

                                        @Override
                                        public boolean dismissWithTrigger(boolean isShareBannerSuccess, HzSDKTriggerView view) {
                                            return true;
                                        }

                                        @Override
                                        public void requestError(String msg) {
                                            // A failed trigger is only logged; the like itself has
                                            // already succeeded.
                                            Log.e(" trigger error msg==>",msg);
                                        }
                                    });
                                    HzSDK.getInstance().trigger(PictureDetailsActivity.this, hzSDKBean);
                                } else {
                                    Log.d("...", "取消赞");
                                    img_zan.setImageResource(R.mipmap.icon_zan);
                                }
                            } else {
                                // Same handling as a like, with the collect icons and the
                                // "collect" event.
                                if (state_collect.equals("1")) {
                                    Log.d("...", "收藏");
                                    img_collect.setImageResource(R.mipmap.icon_collect_t);
                                    HzSDKBean hzSDKBean = new HzSDKBean();
                                    hzSDKBean.setEvent("collect");
                                    hzSDKBean.setUserName(SharePrefUtil.getString("uid"));
                                    hzSDKBean.setMobile(SharePrefUtil.getString("username"));
                                    hzSDKBean.setHzSDKListener(new HzSDKListener() {
                                        @Override
                                        public void onWebViewFinish() {

                                        }

                                        @Override
                                        public boolean onWebViewOpen(Context context, String url) {
                                            return true;
                                        }

                                        @Override
                                        public void onWebViewShareClick(Context context, String url, String title, String content, String imageUrl, String shareId) {
                                            HzSDKAppLinksBuilder appLinksBuilder = new HzSDKAppLinksBuilder();
                                            String deepLink = appLinksBuilder.build(context)
                                                    .configScheme("hzsdk://")
                                                    .addCustomeParams("channle", "qq")
                                                    .addCustomeParams("page", "homePage")
                                                    .buildUrl(url);
                                            Log.e("deepLink===>", deepLink);
                                            SharePopActivity.startShareActivity(PictureDetailsActivity.this, url, title, content, imageUrl);
                                            HzSDK.getInstance().requestShareCallBack(context, shareId, deepLink);
                                        }

                                        @Override
                                        public boolean dismissWithTrigger(boolean isShareBannerSuccess, HzSDKTriggerView view) {
                                            return true;
                                        }

                                        @Override
                                        public void requestError(String msg) {
                                            Log.e(" trigger error msg==>",msg);
                                        }
                                    });
                                    HzSDK.getInstance().trigger(PictureDetailsActivity.this, hzSDKBean);
                                } else {
                                    Log.d("...", "取消收藏");
                                    img_collect.setImageResource(R.mipmap.icon_collect);
                                }
                            }
                        } else {
                            Toast.makeText(PictureDetailsActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Shares a default-type QQ message. The title is the headline, the summary is the headline
     * followed by two spaces, the image is share_url, and the link opens MESSAGE_SHARE for this
     * id. iscircle adds the flag that opens the QZone dialog at once; showSharePop passes false.
     */
    private void qq(boolean iscircle) {
        if (mTencent.isSessionValid() && mTencent.getOpenId() == null) {
            Toast.makeText(this, "未安装QQ", Toast.LENGTH_SHORT).show();
        }

        Bundle params = new Bundle();
        params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString("title", share_title);// 分享的内容的标题
        params.putString("summary", share_title + "  ");
        params.putString("imageUrl", share_url);
        params.putString("appName", "游乐快报");
        params.putString("targetUrl", MyInterface.MESSAGE_SHARE + "?id=" + id);
        if (iscircle) {
            params.putInt("cflag", QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        }
        // The outcome comes back through onActivityResult, which forwards it to mTencent, and
        // ShareListener then logs it.
        mTencent.shareToQQ(this, params, new ShareListener());
    }

    /**
     * scene selects the WeChat target: showSharePop passes WXSceneTimeline for the friends feed
     * and WXSceneSession for a chat.
     */
    private void wxfriendShare(int scene) {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject web = new WXWebpageObject();
        web.webpageUrl = MyInterface.MESSAGE_SHARE + "?id=" + id;
        Log.d("web", MyInterface.MESSAGE_SHARE + "?id=" + id);

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(web);
        String title = share_title;
        msg.title = title;
        // The description is at most 20 characters of the title plus two spaces: a 25-character
        // title keeps its first 20 characters, and an 8-character title is kept whole.
        if (title.length() > 20) {
            msg.description = title.substring(0, 20) + "  ";
        } else {
            msg.description = title + "  ";
        }
        // bitmap stays null when thumb is null. If scaling throws, the app logo is used instead.
        Bitmap bitmap = null;
        try {
            if (thumb != null) {
                bitmap = Bitmap.createScaledBitmap(thumb, 100, 100, true);
            }
        } catch (Exception e) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_logo);
        }

        msg.setThumbImage(bitmap);
        try {
            bitmap.recycle();
        } catch (Exception e) {
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "webpage" followed by the current milliseconds, e.g.
        // "webpage12345", so consecutive requests get different ids.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        mWXApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type gives the milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 分享弹窗
     */
    private void showSharePop() {
        // Bottom dialog with three targets: WeChat friends feed, QQ, and WeChat chat. Each one
        // sends the share, closes the dialog and triggers the "share" HzSDK event straight away,
        // without waiting for the share's result.
        View view = View.inflate(this, R.layout.dialog_share, null);
        LinearLayout lay_friend_share = (LinearLayout) view.findViewById(R.id.lay_friend_share);
        LinearLayout lay_qq_share = (LinearLayout) view.findViewById(R.id.lay_qq_share);
        LinearLayout lay_wechat_share = (LinearLayout) view.findViewById(R.id.lay_wechat_share);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        lay_friend_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxfriendShare(SendMessageToWX.Req.WXSceneTimeline);
                dialog.dismiss();
                HzSDK.getInstance().trigger(PictureDetailsActivity.this, shareBean);
            }
        });
        lay_qq_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qq(false);
                dialog.dismiss();
                HzSDK.getInstance().trigger(PictureDetailsActivity.this, shareBean);
            }
        });
        lay_wechat_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxfriendShare(SendMessageToWX.Req.WXSceneSession);
                dialog.dismiss();
                HzSDK.getInstance().trigger(PictureDetailsActivity.this, shareBean);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the QQ SDK first, so a QQ share started by qq() reaches
        // ShareListener; the comment check follows.
        mTencent.onActivityResult(requestCode, resultCode, data);
        // Fires the "evaluation" event only when CommentActivity, started with 10010, returns
        // RESULT_OK. Identity comes from SharePrefUtil without fallback; that screen can only be
        // opened with a uid stored.
        if (resultCode == RESULT_OK && requestCode == 10010) {
            HzSDKBean sdkBean = new HzSDKBean();
            sdkBean.setEvent("evaluation");
            sdkBean.setUserName(SharePrefUtil.getString("uid"));
            sdkBean.setMobile(SharePrefUtil.getString("username"));
            sdkBean.setHzSDKListener(new HzSDKListener() {
                @Override
                public void onWebViewFinish() {

                }

                @Override
                public boolean onWebViewOpen(Context context, String url) {
                    return true;
                }

                @Override
                public void onWebViewShareClick(Context context, String url, String title, String content, String imageUrl, String shareId) {
                    // Same deep-link handling as the like and collect listeners.
                    HzSDKAppLinksBuilder appLinksBuilder = new HzSDKAppLinksBuilder();
                    String deepLink = appLinksBuilder.build(context)
                            .configScheme("hzsdk://")
                            .addCustomeParams("channle", "qq")
                            .addCustomeParams("page", "homePage")
                            .buildUrl(url);
                    Log.e("deepLink===>", deepLink);
                    SharePopActivity.startShareActivity(PictureDetailsActivity.this, url, title, content, imageUrl);
                    HzSDK.getInstance().requestShareCallBack(context, shareId, deepLink);
                }

                @Override
                public boolean dismissWithTrigger(boolean isShareBannerSuccess, HzSDKTriggerView view) {
                    return true;
                }

                @Override
                public void requestError(String msg) {
                    Log.e(" trigger error msg==>",msg);
                }
            });
            HzSDK.getInstance().trigger(this, sdkBean);
        }
    }

    /**
     * Receives the QQ share outcome and only logs cancel, success or error; nothing on screen
     * changes.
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
        public void onError(UiError uiError) {
            Log.d("result", "分享出错");
        }
    }
}
