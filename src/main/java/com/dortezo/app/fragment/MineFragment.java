/*
 * Shows the user's profile screen with shortcuts to other screens, and shares the app's download
 * page to WeChat Moments, a WeChat chat or QQ. onCreateView sets up the static Tencent client and
 * the WeChat API, binds the views and builds the HzSDK share event. onResume then reloads the
 * nickname and avatar from the server whenever the stored user type is 1 or 2. Most shortcuts
 * check the stored uid first and send the user to LoginActivity when it is empty. Each share
 * option in the bottom dialog sends its message, closes the dialog and fires shareBean through
 * HzSDK.
 */
package com.dortezo.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.dortezo.app.R;
import com.dortezo.app.activity.EnterpriseEnteringActivity;
import com.dortezo.app.activity.FeedbackActivity;
import com.dortezo.app.activity.LoginActivity;
import com.dortezo.app.activity.MineMessageActivity;
import com.dortezo.app.activity.MyCollectActivity;
import com.dortezo.app.activity.MyDeliverActivity;
import com.dortezo.app.activity.MyIssueActivity;
import com.dortezo.app.activity.MyResumeActivity;
import com.dortezo.app.activity.SetActivity;
import com.dortezo.app.activity.SharePopActivity;
import com.dortezo.app.entity.MineMessageEntity;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.view.CircleImageView;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 我的
 */

public class MineFragment extends Fragment implements View.OnClickListener {

    private CircleImageView iv_head;
    private RelativeLayout lay_collect, lay_enterprise, lay_share, lay_feednack, lay_set;
    private LinearLayout lay_my_resume, lay_my_issue, lay_my_td;
    /**
     * Static, so one Tencent client is shared by every instance of this fragment and outlives view
     * recreation; it is created lazily in onCreateView and used by qq and onActivityResult.
     */
    public static Tencent mTencent;
    /**
     * Passed to Tencent.createInstance, and read only while mTencent is still null.
     */
    public static String mAppid = "YOUR_QQ_APP_ID";
    private TextView tv_name;
    /**
     * Only share_url gets an initial value here; initView sets all three, and qq and wxfriendShare
     * both read them, so sharing relies on initView having run.
     */
    private String share_title, share_content,share_url = "";
    /**
     * WeChat API handle, created once per fragment instance but registered with the app id on
     * every onCreateView.
     */
    private IWXAPI mWXApi;
    /**
     * Share event built in initShareEvent and passed to HzSDK.trigger after each of the three
     * share options.
     */
    private HzSDKBean shareBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mine, null);

        // Because the field is static, this branch runs only for the first view created in the
        // process; later fragments reuse that client.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(mAppid, getActivity());
        }

        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        }

        // registerApp runs on every view creation, even when mWXApi already existed from an
        // earlier one.
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");
        initView(view);
        // Must run before any share click, since the dialog's share rows pass shareBean to
        // HzSDK.trigger.
        initShareEvent();
        return view;
    }

    /**
     * 初始化分享事件
     */
    private void initShareEvent() {
        shareBean =new HzSDKBean();
        shareBean.setEvent("share");
        // User name and mobile come from the stored "uid" and "username". When either is empty or
        // null, the fixed literal beside it is sent instead, so both fields always carry a
        // non-empty value.
        shareBean.setUserName(TextUtils.isEmpty(SharePrefUtil.getString("uid"))?"123":SharePrefUtil.getString("uid"));
        shareBean.setMobile(TextUtils.isEmpty(SharePrefUtil.getString("username"))?"13800000000":SharePrefUtil.getString("username"));
        // dismissWithTrigger and onWebViewOpen both return true, and onWebViewFinish does nothing;
        // only the share click does real work.
        shareBean.setHzSDKListener(new HzSDKListener() {
            @Override
            public boolean dismissWithTrigger(boolean exitsTeam, HzSDKTriggerView hzSDKTriggerView) {
                return true;
            }

            @Override
            public boolean onWebViewOpen(Context context, String url) {
                return true;
            }

            // Runs when the HzSDK web page asks to share. The channle and page parameters are
            // fixed, so every link built here carries channle=qq and page=homePage, whatever share
            // type is passed in.
            @Override
            public void onWebViewShareClick(Context context, String browserUrl, String content, String imgUrl, String title,String type) {

                // 如果需要生成APPlink，需要将原始h5url 传入到如下方法,生成新的APPLINKurl。
                HzSDKAppLinksBuilder   appLinksBuilder = new HzSDKAppLinksBuilder();

                // 需要拼接的参数，如果没有可以不设置,如果有多个参数，直接在后面以.addCustomeParams（）拼接多个即可
                String deepLink = appLinksBuilder.build(context)
                        .configScheme("hzsdk://") //可以不设置，如果你希望由SDK打开APP.那么需要设置
                        .addCustomeParams("channle","qq")
                        .addCustomeParams("page","homePage")
                        .buildUrl(browserUrl);////这里要上传原先h5的链接，返回为新的带有APPlink的h5  url。

                Log.e("deepLink===>",deepLink);

                //需要在展示分享面版前进行回调
                HzSDK.getInstance().requestShareCallBack(context,type,deepLink);

                // The panel is opened from this fragment's activity, not from the context passed
                // in. It gets deepLink, the app-link url built from browserUrl.
                SharePopActivity.startShareActivity(getActivity(), deepLink, content, imgUrl, title);
            }

            @Override
            public void onWebViewFinish() {

            }
        });

    }

    /**
     * initData runs on every resume, before super.onResume, so coming back from login or the
     * profile screen reloads the name and avatar.
     */
    public void onResume() {

        initData();
        super.onResume();


    }

    //个人信息
    private void initData() {
        //判断是那种用户


        if (SharePrefUtil.getInt("user") == 1) {
            // User types 1 and 2 take the same path; both load the profile from the server.
            initMessageData();

        } else if (SharePrefUtil.getInt("user") == 2) {

            initMessageData();


        } else {
            // Any other user value only changes the label, so the avatar keeps whatever image it
            // showed before.
            tv_name.setText("未登录");

        }


    }

    /**
     * Posts the stored uid, the token and the current time in milliseconds as "key" to
     * GET_MESSAGE. Errors are ignored, so a failed request leaves the previous name and avatar in
     * place.
     */
    private void initMessageData() {
        OkHttpUtils
                .post()
                .url(MyInterface.GET_MESSAGE)
                .addParams("id", SharePrefUtil.getString("uid"))
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply can arrive after the fragment has left its activity; returning
                        // early keeps Picasso and the views from being used with a null activity.
                        if (getActivity() == null) return;
                        Log.d("获取个人信息", response);
                        MineMessageEntity data = JsonUtil.getJsonData(response, MineMessageEntity.class);

                        // Only status "10001" updates the views; any other status is dropped
                        // without a message.
                        if (data.getStatus().equals("10001")) {
                            tv_name.setText(data.getData().getInfo().getNickName());

                            // The image url is MyInterface.POST with the returned logo path
                            // appended directly, e.g. a path "a/b.png" is added to the end of that
                            // prefix. The app logo shows while loading and when loading fails.
                            Picasso.with(getActivity()).load(MyInterface.POST + data.getData().getInfo().getLogoPath()).placeholder(R.mipmap.icon_logo).error(R.mipmap.icon_logo).into(iv_head);


                        }
                    }
                });

    }

    /**
     * Binds the views and makes this fragment the click handler for all ten clickable views, which
     * onClick tells apart by id. It also sets the title, text and url shared by QQ and by both
     * WeChat scenes.
     */
    private void initView(View view) {


        iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        lay_my_resume = (LinearLayout) view.findViewById(R.id.lay_my_resume);
        lay_my_issue = (LinearLayout) view.findViewById(R.id.lay_my_issue);
        lay_my_td = (LinearLayout) view.findViewById(R.id.lay_my_td);
        lay_collect = (RelativeLayout) view.findViewById(R.id.lay_collect);
        lay_enterprise = (RelativeLayout) view.findViewById(R.id.lay_enterprise);
        lay_share = (RelativeLayout) view.findViewById(R.id.lay_share);
        lay_feednack = (RelativeLayout) view.findViewById(R.id.lay_feednack);
        lay_set = (RelativeLayout) view.findViewById(R.id.lay_set);


        share_title = "游乐快报";
        share_content = "发现了个旅游从业者的专属APP，快来看看";
        share_url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.dortezo.app";

        iv_head.setOnClickListener(this);
        lay_my_resume.setOnClickListener(this);
        lay_my_issue.setOnClickListener(this);
        lay_enterprise.setOnClickListener(this);
        lay_my_td.setOnClickListener(this);
        lay_collect.setOnClickListener(this);
        lay_share.setOnClickListener(this);
        lay_feednack.setOnClickListener(this);
        lay_set.setOnClickListener(this);
        tv_name.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // A non-empty stored uid counts as signed in. With an empty uid, the protected entries
        // show a toast and open LoginActivity, while the avatar and the name open it with no
        // toast.
        switch (view.getId()) {
            case R.id.iv_head://个人信息

                if (!SharePrefUtil.getString("uid").equals("")) {

                    Intent intent_mine = new Intent(getActivity(), MineMessageActivity.class);
                    startActivity(intent_mine);

                } else {

                    Intent intent_logim = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent_logim);

                }
                break;

            case R.id.lay_my_resume://我的简历

                if (!SharePrefUtil.getString("uid").equals("")) {

                    Intent intent_resume = new Intent(getActivity(), MyResumeActivity.class);
                    intent_resume.putExtra("id", "");
                    startActivity(intent_resume);

                } else {

                    Toast.makeText(getActivity(), "请您先登录", Toast.LENGTH_SHORT).show();
                    Intent intent_logim = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent_logim);

                }


                break;
            case R.id.lay_my_issue://我的发布


                if (!SharePrefUtil.getString("uid").equals("")) {

                    Intent intent_issue = new Intent(getActivity(), MyIssueActivity.class);
                    startActivity(intent_issue);

                } else {

                    Toast.makeText(getActivity(), "请您先登录", Toast.LENGTH_SHORT).show();
                    Intent intent_logim = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent_logim);

                }


                break;

            case R.id.lay_my_td://我的投递

                if (!SharePrefUtil.getString("uid").equals("")) {

                    Intent intent_deliver = new Intent(getActivity(), MyDeliverActivity.class);
                    startActivity(intent_deliver);

                } else {

                    Toast.makeText(getActivity(), "请您先登录", Toast.LENGTH_SHORT).show();
                    Intent intent_logim = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent_logim);

                }

                break;

            case R.id.lay_enterprise://企业入驻

                if (!SharePrefUtil.getString("uid").equals("")) {

                    Intent intent_entering = new Intent(getActivity(), EnterpriseEnteringActivity.class);
                    startActivity(intent_entering);

                } else {

                    Toast.makeText(getActivity(), "请您先登录", Toast.LENGTH_SHORT).show();
                    Intent intent_logim = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent_logim);

                }


                break;
            case R.id.lay_collect://我的收藏


                if (!SharePrefUtil.getString("uid").equals("")) {

                    Intent intent_collect = new Intent(getActivity(), MyCollectActivity.class);
                    startActivity(intent_collect);

                } else {

                    Toast.makeText(getActivity(), "请您先登录", Toast.LENGTH_SHORT).show();
                    Intent intent_logim = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent_logim);

                }


                break;
            case R.id.lay_share://分享
                // Sharing needs no login check.
                showSharePop();
                break;
            case R.id.lay_feednack://反馈
                if (!SharePrefUtil.getString("uid").equals("")) {

                    Intent intent_feedback = new Intent(getActivity(), FeedbackActivity.class);
                    startActivity(intent_feedback);

                } else {

                    Toast.makeText(getActivity(), "请您先登录", Toast.LENGTH_SHORT).show();
                    Intent intent_logim = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent_logim);

                }



                break;
            case R.id.lay_set://设置

                // Settings open whether or not a uid is stored.
                Intent intent_set = new Intent(getActivity(), SetActivity.class);
                startActivity(intent_set);

                break;
            // Tapping the name does the same as tapping the avatar.
            case R.id.tv_name:

                if (!SharePrefUtil.getString("uid").equals("")) {

                    Intent intent_mine = new Intent(getActivity(), MineMessageActivity.class);
                    startActivity(intent_mine);

                } else {

                    Intent intent_logim = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent_logim);

                }
                break;
        }


    }


    //分享
    private void showSharePop() {
        // A new dialog is built on every call; final so the click listeners below can dismiss it.
        final Dialog dialog;
        View view = View.inflate(getActivity(), R.layout.dialog_share, null);
        LinearLayout lay_friend_share = (LinearLayout) view.findViewById(R.id.lay_friend_share);
        LinearLayout lay_qq_share = (LinearLayout) view.findViewById(R.id.lay_qq_share);
        LinearLayout lay_wechat_share = (LinearLayout) view.findViewById(R.id.lay_wechat_share);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // 显示在底部
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // MATCH_PARENT width with WRAP_CONTENT height, together with bottom gravity, makes the
        // dialog a full-width panel at the screen's bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        // Touching outside closes the dialog without firing the share event; only the three share
        // rows fire it.
        dialog.setCanceledOnTouchOutside(true);


        lay_friend_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The timeline scene posts to WeChat Moments.
                wxfriendShare(SendMessageToWX.Req.WXSceneTimeline);
                // The dialog closes and the event fires right after the request is sent, without
                // waiting for any share result.
                dialog.dismiss();
                //添加分享事件
                HzSDK.getInstance().trigger(getActivity(), shareBean);
            }
        });
        // Passing false leaves out the QZone auto-open flag, so this is a plain QQ share.
        lay_qq_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //qq分享
                qq(false);
                dialog.dismiss();
                //添加分享事件
                HzSDK.getInstance().trigger(getActivity(), shareBean);
            }
        });
        // The session scene sends to a WeChat chat.
        lay_wechat_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //微信好友
                wxfriendShare(SendMessageToWX.Req.WXSceneSession);
                dialog.dismiss();
                //添加分享事件
                HzSDK.getInstance().trigger(getActivity(), shareBean);

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    //qq分享
    private void qq(boolean hasQZone) {

        // When the session is valid but has no open id, a toast shows and the share is still
        // attempted.
        if (mTencent.isSessionValid()
                && mTencent.getOpenId() == null) {
            Toast.makeText(getActivity(), "未安装QQ", Toast.LENGTH_SHORT).show();
        }

        final Bundle params = new Bundle();
        params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString("title", share_title);// 标题
        params.putString("summary", share_content);// 摘要
        params.putInt("imageLocalUrl", R.mipmap.icon_logo);
        params.putString("appName", "游乐快报");// 应用名称
        params.putString("targetUrl", share_url);// 内容地址
        // With hasQZone true, cflag asks QQ to open QZone automatically; this fragment only ever
        // passes false.
        if (hasQZone) {
            params.putInt("cflag", QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        }

        // ShareListener only logs whether the share was cancelled, completed or failed; nothing on
        // screen reacts to the result.
        mTencent.shareToQQ(getActivity(), params, new ShareListener());

    }

    //qq分享回调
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Passes every activity result to the Tencent client, which it needs in order to report QQ
        // share results to ShareListener.
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    //微信分享
    private void wxfriendShare(int scene) {
        // Builds a web page message with the shared title, text and url and a thumbnail decoded
        // from the app logo, then sends it to the scene passed in.
        WXWebpageObject web = new WXWebpageObject();
        web.webpageUrl = share_url;

        WXMediaMessage msg = new WXMediaMessage(web);
        msg.title = share_title;
        msg.description = share_content;

        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_logo);
        msg.setThumbImage(thumb);
        // Frees the decoded bitmap at once; thumb is not used after this line.
        thumb.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current milliseconds, e.g. a clock value of
        // 123 gives "webpage123", which tags each request separately.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;

        mWXApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type gives just the millisecond count; two calls in the same millisecond return
        // equal strings.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
