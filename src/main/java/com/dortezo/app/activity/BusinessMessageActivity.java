/*
 * Shows one business's detail screen. onCreate reads an id and a phone number from the launching
 * Intent, binds the views, and then fires three independent POST requests. Their callbacks fill in
 * the name, company, logo, photo carousel, two HTML WebViews and the share summary. Fields written
 * by those callbacks (share_title, share_content, thumb, isCollect, logoPath, list, imageInfos)
 * are read later by the click handlers, so collecting and sharing use whatever data has arrived by
 * then. Collecting toggles the state on the server and then re-fetches the detail to refresh it.
 * Each of the three share options also fires the HzSDK "share" trigger, and calling the stored
 * number goes through a runtime CALL_PHONE permission request.
 */
package com.dortezo.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.squareup.picasso.Picasso;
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
import com.dortezo.app.bean.ImageInfo;
import com.dortezo.app.entity.BusinessMessageEntity;
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.utils.ImageUtils;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.view.LooperViewPager;
import com.dortezo.app.widget.MyInterface;
import com.dortezo.app.widget.PicShowDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 业务详情
 */
public class BusinessMessageActivity extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private LooperViewPager looperViewPager;
    private LinearLayout dot_linerlayout, lay_consult, lay_share, lay_collect, lay_details;
    private RelativeLayout lay_company;
    private TextView tv_business_name, tv_company;
    private ImageView iv_business, img_collect;
    private LinearLayout lay_viewPager;
    private WebView webView_gmxz;
    private WebView webView_business;
    /**
     * Photo paths relative to MyInterface.POST, replaced by each initData response and cleared
     * before a re-fetch.
     */
    private List<String> list = new ArrayList<>();  //图片集合
    /**
     * Sent as "id" in every request and appended to the share target URL; getStringExtra replaces
     * the "" default and returns null when the extra is absent.
     */
    private String id = "";
    /**
     * MyInterface.POST joined with the logo path; used as the QQ share image and as the source of
     * thumb.
     */
    private String share_url = "";
    /**
     * The business name, which stays null until initData gets a "10001" response.
     */
    private String share_title;
    /**
     * Summary text extracted from the introduction HTML; it stays "" if that request fails, so
     * shares then carry only the appended spaces.
     */
    private String share_content = "";
    /**
     * Cover bitmap loaded in initData; wxfriendShare scales it for the WeChat thumbnail.
     */
    private Bitmap thumb;
    public static String mAppid = "YOUR_QQ_APP_ID";
    /**
     * Static, so only the first onCreate in the process creates it and later instances reuse that
     * object.
     */
    public static Tencent mTencent;
    /**
     * Static reference to the most recently created instance; qq() passes it to the Tencent calls.
     */
    public static BusinessMessageActivity businessMessageActivity;
    private IWXAPI mWXApi;
    /**
     * "1" shows the filled icon; onClick treats "0" as not collected and any other value,
     * including the initial "", as collected.
     */
    private String isCollect = "";  //是否收藏
    /**
     * Dialled only when non-empty; callPhone checks this before building the tel: URI.
     */
    private String phone = "";     //电话号码
    private String logoPath = "";
    /**
     * One entry per photo, in the same order as list, so a pager position indexes both lists
     * alike.
     */
    private List<ImageInfo> imageInfos = new ArrayList<>();   //图片缩放的集合
    /**
     * Built once in initShareEvent and triggered again after each share option is tapped.
     */
    private HzSDKBean shareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businessmessage);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);   //状态栏字体颜色


        // Assigned before any share can run, because qq() uses this static instead of this.
        businessMessageActivity = BusinessMessageActivity.this;
        if (mTencent == null) {
            mTencent = Tencent.createInstance(mAppid, BusinessMessageActivity.this);
        }
        // mWXApi is an instance field, so a new API object is created for each activity and
        // registered under the same app id.
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(BusinessMessageActivity.this, "YOUR_WX_APP_ID", true);
        }
        mWXApi.registerApp("YOUR_WX_APP_ID");
        // The id and phone must be read before the requests below, since each request body carries
        // id.
        id = getIntent().getStringExtra("id");
        phone = getIntent().getStringExtra("phone");
        // The views must be bound first, because every network callback below writes into them.
        initView();
        // These three requests run independently and their completion order is not fixed.
        initData();
        initBuyWebData();
        initBusinessWebData();
        initShareEvent();
    }

    //hzsdk
    private void initShareEvent() {
        // Builds the "share" event bean, using fixed fallback user name and mobile values when the
        // stored uid or username is empty.
        shareBean = new HzSDKBean();

        shareBean.setEvent("share");
        shareBean.setUserName(TextUtils.isEmpty(SharePrefUtil.getString("uid")) ? "123" : SharePrefUtil.getString("uid"));
        shareBean.setMobile(TextUtils.isEmpty(SharePrefUtil.getString("username")) ? "13800000000" : SharePrefUtil.getString("username"));
        shareBean.setHzSDKListener(new HzSDKListener() {
            @Override
            public void onWebViewShareClick(Context context, String shareUrl, String shareTitle, String shareContent, String imageUrl, String callBackId) {
                HzSDKAppLinksBuilder appLinksBuilder = new HzSDKAppLinksBuilder();
                String trackChannel = "qq";
                String pageName = "homePage";
                String url = appLinksBuilder.build(context)
                    .configScheme("hzsdk://")
                    .addCustomeParams("channle", trackChannel)
                    .addCustomeParams("page", pageName)
                    .buildUrl(shareUrl);
                Log.e("deepLink===>", url);
                SharePopActivity.startShareActivity(BusinessMessageActivity.this,shareUrl,shareTitle,shareContent,imageUrl);
                // Reports the built deep link back to the SDK for the page that requested the
                // share.
                HzSDK.getInstance().requestShareCallBack(context, callBackId, url);
            }

            @Override
            public void onWebViewFinish() {

            }

            @Override
            public boolean onWebViewOpen(Context context, String urlString) {
                return true;
            }

            @Override
            public boolean dismissWithTrigger(boolean triggerSuccess, HzSDKTriggerView triggerView) {
                return true;
            }

            @Override
            public void requestError(String errorMsg) {
                Log.e(" trigger error msg==>", errorMsg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Posts token, a millisecond timestamp as key, and id; on failure the WebView stays blank and
     * share_content keeps "".
     */
    private void initBusinessWebData() {
        OkHttpUtils.post()
                .url(MyInterface.BUSINESS_INTORDUCT_WEB)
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
                        Log.d("业务介绍web", response);
                        // MyInterface.POST is used as the base URL so that relative resource paths
                        // in the returned HTML resolve against the server.
                        webView_business.loadDataWithBaseURL(MyInterface.POST, response, "text/html", "UTF-8", null);
                        WebSettings settings = webView_business.getSettings();
                        settings.setSupportZoom(true);
                        // Renders the text at 80 percent of normal size.
                        settings.setTextZoom(80);

                        //去除标签
                        String regMatchEnter = "\\s*|\t|\r|\n";
                        Pattern p = Pattern.compile(regMatchEnter);
                        Matcher m = p.matcher(response);
                        String finalContent = m.replaceAll("");    //去空白和回车
                        String regex = "<[^>]*>";    //去标签
                        finalContent = finalContent.replaceAll(regex, "");
                        // The text after the first "bicubic;}" becomes the share summary, and
                        // substring(9) drops the marker's nine characters, so "x{bicubic;}Hello"
                        // yields "Hello". Text without the marker is kept whole.
                        int marker = finalContent.indexOf("bicubic;}");
                        share_content = marker < 0 ? finalContent : finalContent.substring(marker).substring(9);
                        Log.d("业务介绍", share_content);
                    }
                });
    }


    /**
     * Opens a centred confirmation dialog; confirm runs callPhone and then dismisses, while cancel
     * or a touch outside only dismisses.
     */
    private void showCallPhoneDialog() {
        final View view = View.inflate(this, R.layout.dialog_callphone, null);
        final TextView tv_true = view.findViewById(R.id.tv_true);
        final TextView tv_cancel = view.findViewById(R.id.tv_cancel);

        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();

        window.setGravity(Gravity.CENTER);
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog wraps its content in both directions and stays centred.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        dialog.setCanceledOnTouchOutside(true);
        tv_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone();
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts uid (empty when logged out), token, key and id. On status "10001" it fills the header
     * views and the share fields and rebuilds the carousel; on any other status it toasts the
     * server message. It appends to imageInfos, so collectOrCancel clears that list before calling
     * this again.
     */
    private void initData() {
        OkHttpUtils.post()
                .url(MyInterface.BUSINESS_MESSAGE)
                .addParams("uid", SharePrefUtil.getString("uid"))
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
                        Log.d("业务详情", response);
                        BusinessMessageEntity data = JsonUtil.getJsonData(response, BusinessMessageEntity.class);
                        if (data.getStatus().equals("10001")) {
                            tv_business_name.setText(data.getData().getInfo().getBusinessName());
                            tv_company.setText(data.getData().getInfo().getCompanyName());
                            isCollect = data.getData().getInfo().getIsCollect();
                            logoPath = data.getData().getInfo().getLogoPath();
                            share_title = data.getData().getInfo().getBusinessName();
                            // This URL is both the QQ share image and the source of the WeChat
                            // thumbnail.
                            share_url = MyInterface.POST + (data.getData().getInfo().getLogoPath());
                            // If this yields null, wxfriendShare falls back to the app icon.
                            thumb = ImageUtils.getBitmap(share_url);
                            // Picasso shows img_test8 while the logo loads and keeps it if the
                            // load fails.
                            Picasso.with(BusinessMessageActivity.this)
                                    .load(MyInterface.POST + data.getData().getInfo().getLogoPath())
                                    .placeholder(R.mipmap.img_test8)
                                    .error(R.mipmap.img_test8)
                                    .into(iv_business);
                            // Only "1" selects the filled icon; any other value shows the empty
                            // one.
                            if (isCollect.equals("1")) {
                                img_collect.setImageResource(R.mipmap.icon_collect_t);
                            } else {
                                img_collect.setImageResource(R.mipmap.icon_collect);
                            }
                            list = data.getData().getInfo().getPhotos();
                            // The carousel is rebuilt only when there is at least one photo; with
                            // none, lay_viewPager keeps whatever it already held.
                            if (list.size() != 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    // Each photo becomes an ImageInfo built from its full URL, in
                                    // list order, so PicShowDialog can open at the tapped index.
                                    ImageInfo imageInfo = new ImageInfo(MyInterface.POST + list.get(i), 200, 200);
                                    imageInfos.add(imageInfo);
                                }
                                addViewPager();
                            }
                        } else {
                            Toast.makeText(BusinessMessageActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Every clickable area routes to this activity's onClick, which switches on the view id.
     */
    private void initView() {
        lay_consult = findViewById(R.id.lay_consult);
        lay_details = findViewById(R.id.lay_details);
        lay_company = findViewById(R.id.lay_company);
        lay_viewPager = findViewById(R.id.lay_viewPager);
        dot_linerlayout = findViewById(R.id.dot_linerlayout);
        img_collect = findViewById(R.id.img_collect);
        tv_business_name = findViewById(R.id.tv_business_name);
        tv_company = findViewById(R.id.tv_company);
        iv_business = findViewById(R.id.iv_business);
        webView_gmxz = findViewById(R.id.webView_gmxz);
        webView_business = findViewById(R.id.webView_business);
        lay_collect = findViewById(R.id.lay_collect);
        lay_share = findViewById(R.id.lay_share);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        lay_company.setOnClickListener(this);
        lay_details.setOnClickListener(this);
        lay_collect.setOnClickListener(this);
        lay_share.setOnClickListener(this);
        lay_consult.setOnClickListener(this);
    }

    /**
     * Builds full URLs from list, creates one dot per image, and passes both to a LooperViewPager
     * that starts rolling at once. A tap opens PicShowDialog over imageInfos at the tapped
     * position.
     */
    private void addViewPager() {
        List<View> dotViews = new ArrayList<View>();
        List<String> imageUrls = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            imageUrls.add(MyInterface.POST + list.get(i));
        }
        // The dot views must exist before the pager is built, because the pager receives the
        // filled list.
        initDots(imageUrls, dotViews);
        //创建轮询控件
        looperViewPager = new LooperViewPager(this, dotViews, imageUrls);
        //开始轮询
        looperViewPager.startRoll();
        // The old content is removed first, so a re-fetch after collecting replaces the carousel
        // instead of stacking a second one.
        lay_viewPager.removeAllViews();
        lay_viewPager.addView(looperViewPager);

        looperViewPager.setOnMyClickListener(new LooperViewPager.OnMyClickListener() {
            @Override
            public void onClick(View v, int pos) {
                PicShowDialog dialog = new PicShowDialog(BusinessMessageActivity.this, imageInfos, pos);
                dialog.show();
            }
        });
    }

    /**
     * Uses the same request-and-render pattern as the introduction, posting token, key and id but
     * no uid, and without text extraction; on failure the WebView stays blank.
     */
    private void initBuyWebData() {
        OkHttpUtils.post()
                .url(MyInterface.BUSINESS_BUY)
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
                        Log.d("购买须知web", response);
                        webView_gmxz.loadDataWithBaseURL(MyInterface.POST, response, "text/html", "UTF-8", null);
                        WebSettings settings = webView_gmxz.getSettings();
                        settings.setSupportZoom(true);
                        settings.setTextZoom(80);
                    }
                });
    }


    /**
     * Adds one 20x20 px dot per image with a 15 px right margin, and only the first dot is
     * focused. For example, 3 images give focus, normal, normal. The layout and the list are both
     * cleared first so that repeat calls don't duplicate dots. Nothing happens if dot_linerlayout
     * was not found.
     */
    private void initDots(List<String> imageUrls, List<View> dotViews) {
        if (dot_linerlayout != null) {
            dot_linerlayout.removeAllViews();
            dotViews.clear();
            for (int i = 0; i < imageUrls.size(); i++) {
                View view = new View(this);
                //初始化位置是处于第一个的
                if (i == 0) {
                    view.setBackgroundResource(R.mipmap.dot_focus);
                } else {
                    view.setBackgroundResource(R.mipmap.dot_normal);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        20, 20);
                params.setMargins(0, 0, 15, 0);
                dotViews.add(view);
                dot_linerlayout.addView(view, params);
            }
        }
    }

    /**
     * Back and company both close the screen, and details opens BusinessIntroduceActivity with id
     * and logoPath. Collect requires a stored uid and otherwise sends the user to LoginActivity.
     * Share and consult open their dialogs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lay_company:
                finish();
                break;
            case R.id.lay_details:
                Intent intent = new Intent(this, BusinessIntroduceActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("logoPath", logoPath);
                startActivity(intent);
                break;
            case R.id.lay_collect:
                //未登录时跳转到登录界面
                if (SharePrefUtil.getString("uid").equals("")) {
                    Toast.makeText(BusinessMessageActivity.this, "请您先登录", Toast.LENGTH_SHORT).show();
                    Intent intent_logim = new Intent(BusinessMessageActivity.this, LoginActivity.class);
                    startActivity(intent_logim);
                } else {
                    // "0" sends type "1" to collect, and any other value sends "2"; while
                    // isCollect is still "", the "2" branch is taken.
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
                showCallPhoneDialog();
                break;
        }
    }

    /**
     * Sends businessId, uid and type ("1" from the collect branch, "2" otherwise). On success,
     * type "1" sets the filled icon at once and fires a "collect" trigger. For type "2" the icon
     * changes only once the initData re-fetch returns. A failed status shows the server message.
     */
    private void collectOrCancel(final String type) {
        OkHttpUtils.post()
                .url(MyInterface.COLLECT_BUSINESS)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("businessId", id)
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
                            if (TextUtils.equals(type, "1")) {
                                Log.d("...", "收藏");
                                img_collect.setImageResource(R.mipmap.icon_collect_t);
                                //hzsdk

                                HzSDKBean bean = new HzSDKBean();
                                bean.setEvent("collect");
                                bean.setUserName(SharePrefUtil.getString("uid"));
                                bean.setMobile(SharePrefUtil.getString("username"));
                                bean.setHzSDKListener(new HzSDKListener() {
                                    @Override
                                    public void onWebViewShareClick(Context context, String shareUrl, String shareTitle, String shareContent, String imageUrl, String callBackId) {
                                        HzSDKAppLinksBuilder appLinksBuilder = new HzSDKAppLinksBuilder();
                                        String trackChannel = "qq";
                                        String pageName = "homePage";
                                        String url = appLinksBuilder.build(context)
                                            .configScheme("hzsdk://")
                                            .addCustomeParams("channle", trackChannel)
                                            .addCustomeParams("page", pageName)
                                            .buildUrl(shareUrl);
                                        Log.e("deepLink===>", url);
                                        SharePopActivity.startShareActivity(BusinessMessageActivity.this,shareUrl,shareTitle,shareContent,imageUrl);
                                        HzSDK.getInstance().requestShareCallBack(context, callBackId, url);
                                    }

                                    @Override
                                    public void onWebViewFinish() {

                                    }

                                    @Override
                                    public boolean onWebViewOpen(Context context, String urlString) {
                                        return true;
                                    }

                                    @Override
                                    public boolean dismissWithTrigger(boolean triggerSuccess, HzSDKTriggerView triggerView) {
                                        return true;
                                    }

                                    @Override
                                    public void requestError(String errorMsg) {
                                        Log.e(" trigger error msg==>", errorMsg);
                                    }
                                });
                                // Fires the collect event only after the server confirmed the
                                // collect.
                                HzSDK.getInstance().trigger(BusinessMessageActivity.this, bean);
                            }
                            // 更新收藏状态数据
                            list.clear();
                            imageInfos.clear();
                            initData();
                        } else {
                            Toast.makeText(BusinessMessageActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /*
    拨打电话
     */
    public void callPhone() {
        if (ContextCompat.checkSelfPermission(BusinessMessageActivity.this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(BusinessMessageActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            if (!phone.equals("")) {
                intent.setData(Uri.parse("tel:" + phone));
                if (ActivityCompat.checkSelfPermission(BusinessMessageActivity.this,
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 matches the request made in callPhone; any other code goes to the superclass.
        if (requestCode == 1) {
            // grantResults is empty when the request is interrupted, so the length is checked
            // before index 0.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Shows a full-width bottom dialog with three share options and a cancel. Each option starts
     * its share, dismisses the dialog and then fires shareBean, while cancel only dismisses.
     */
    private void showSharePop() {
        final View view = View.inflate(this, R.layout.dialog_share, null);
        LinearLayout lay_friend_share = view.findViewById(R.id.lay_friend_share);
        LinearLayout lay_qq_share = view.findViewById(R.id.lay_qq_share);
        LinearLayout lay_wechat_share = view.findViewById(R.id.lay_wechat_share);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);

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
                // The friend row shares to the timeline and the WeChat row (below) to a chat
                // session.
                wxfriendShare(SendMessageToWX.Req.WXSceneTimeline);
                dialog.dismiss();
                HzSDK.getInstance().trigger(BusinessMessageActivity.this,shareBean);
            }
        });
        lay_qq_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false sends the share to a QQ chat; false is the only value passed in
                // this class.
                qq(false);
                dialog.dismiss();
                HzSDK.getInstance().trigger(BusinessMessageActivity.this,shareBean);

            }
        });
        lay_wechat_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxfriendShare(SendMessageToWX.Req.WXSceneSession);
                dialog.dismiss();
                HzSDK.getInstance().trigger(BusinessMessageActivity.this,shareBean);

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void qq(boolean shareToQzone) {
        // This only shows a toast and does not return, so the share request below is still sent.
        if (mTencent.isSessionValid() && mTencent.getOpenId() == null) {
            Toast.makeText(businessMessageActivity, "未安装QQ", Toast.LENGTH_SHORT).show();
        }
        Bundle params = new Bundle();
        // The default type is the image-and-text QQ share.
        params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString("title", share_title);
        // The summary is share_content, still "" if the introduction request has not finished,
        // followed by two spaces.
        params.putString("summary", share_content + "  ");
        params.putString("imageUrl", share_url);
        params.putString("appName", "游乐快报");
        // QQ and WeChat both link to the same page: BUSINESS_SHARE with the business id as query
        // parameter.
        params.putString("targetUrl", MyInterface.BUSINESS_SHARE+"?id="+id);

        if (shareToQzone) {
            //额外分享选项标志
            params.putInt("cflag", QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        }
        // ShareListener only logs the outcome, so the user gets no feedback after the QQ share
        // finishes.
        mTencent.shareToQQ(businessMessageActivity, params, new ShareListener());
    }


    /**
     * Receives the QQ share result and logs cancel, success or error, without touching the UI.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Tencent SDK so that it can deliver the share outcome to its
        // listener.
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("deprecation")
    private void wxfriendShare(int scene) {
        WXWebpageObject web = new WXWebpageObject();
        web.webpageUrl = MyInterface.BUSINESS_SHARE+"?id="+id;

        WXMediaMessage msg = new WXMediaMessage(web);
        msg.title = share_title;
        if (share_content.length() > 20) {
            msg.description = share_content.substring(0, 20) + "  ";
        } else {
            msg.description = share_content + "  ";
        }
        // This local variable shadows the field, which is why the field is read as this.thumb
        // below.
        Bitmap thumb = null;

        try {

            if (this.thumb != null) {
                thumb = Bitmap.createScaledBitmap(this.thumb, 100, 100, true);
            }
        } catch (Exception e) {
            thumb = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.icon_logo);
        }
        // 没有封面图时使用应用图标
        if (thumb == null) {
            thumb = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.icon_logo);
        }
        msg.setThumbImage(thumb);
        thumb.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives the request an id made of "webpage" followed by the current milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        mWXApi.sendReq(req);
    }

    /**
     * Prefixes the current time in milliseconds with type, or returns the bare milliseconds when
     * type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }
}
