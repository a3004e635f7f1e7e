/*
 * Shows the user's profile, routes its menu taps, and shares a fixed app page to WeChat or QQ.
 * Each onResume reloads the nickname and avatar when the stored "user" value is 1 or 2. The share
 * dialog sends through mWXApi or the static mTencent, then fires the HzSDK share event with the
 * shareBean built in initShareEvent. That SDK's listener reports a deep link and opens
 * SharePopActivity. onActivityResult hands results to mTencent so its share callbacks reach
 * ShareListener.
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
import com.dortezo.app.activity.FeedbackActivity;
import com.dortezo.app.activity.LookResumeActivity;
import com.dortezo.app.activity.MineMessageActivity;
import com.dortezo.app.activity.MyCollectActivity;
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
 * 我的Fragment
 */

public class Mine2Fragment extends Fragment implements View.OnClickListener {
    private CircleImageView iv_head;
    private TextView tv_name;
    private LinearLayout lay_my_collect;
    private LinearLayout lay_look_resume;
    private RelativeLayout lay_share;
    private RelativeLayout lay_feednack;
    private RelativeLayout lay_set;
    /**
     * Static, so one Tencent instance is shared by every instance of this fragment; onCreateView
     * creates it only while it is null.
     */
    public static Tencent mTencent;
    public static String mAppid = "YOUR_QQ_APP_ID";
    private IWXAPI mWXApi;
    /**
     * Title, text and link for the share messages. initView sets them, and qq and wxfriendShare
     * read them.
     */
    private String share_url="" ;
    private String share_title ;
    private String share_content ;

    /**
     * Event data passed to HzSDK.trigger after each share button; it is rebuilt in each
     * onCreateView.
     */
    private HzSDKBean shareBean;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine2, null);
        if (mTencent == null) {
            mTencent = Tencent.createInstance(mAppid, getActivity());
        }
        if (mWXApi == null) {
            // mWXApi is a per-instance field, so each new instance creates it. registerApp below
            // then runs on every onCreateView with the same id.
            mWXApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
        }

        mWXApi.registerApp("YOUR_WX_APP_ID");
        initView(view);
        //友币效果分享
        initShareEvent();
        return view;
    }

    /**
     * Builds the share event for HzSDK. The user name is the stored uid and the mobile is the
     * stored username, each replaced by a fixed fallback when empty.
     */
    private void initShareEvent(){
        shareBean = new HzSDKBean();
        shareBean.setEvent("share");
        shareBean.setUserName(TextUtils.isEmpty(SharePrefUtil.getString("uid")) ? "123" : SharePrefUtil.getString("uid"));
        shareBean.setMobile(TextUtils.isEmpty(SharePrefUtil.getString("username")) ? "13800000000" : SharePrefUtil.getString("username"));
        shareBean.setHzSDKListener(new HzSDKListener() {

            @Override
            public boolean onWebViewOpen(Context context, String url) {
                // Returns true for any url.
                return true;
            }

            @Override
            public void onWebViewShareClick(Context context, String title, String content, String shareImage, String shareUrl, String callbackUrl) {

                //给友币服务器一个曝光的
                HzSDKAppLinksBuilder hzSDKAppLinksBuilder = new HzSDKAppLinksBuilder();
                String deepLink = hzSDKAppLinksBuilder.build(context)
                        .configScheme("hzsdk://")
                        .addCustomeParams("channle", "qq")
                        .addCustomeParams("page", "homePage")
                        .buildUrl(title);
                Log.e("deepLink===>", deepLink);
                HzSDK.getInstance().requestShareCallBack(context, callbackUrl, deepLink);

                SharePopActivity.startShareActivity(getActivity(),deepLink,content,shareImage,shareUrl);

            }

            //友币浮框始终保持显示
            @Override
            public boolean dismissWithTrigger(boolean dismiss, HzSDKTriggerView triggerView) {
                // Both branches return true, whatever the value of dismiss.
                if (dismiss) {
                    return true;
                } else {
                    return true;
                }
            }

            @Override
            public void onWebViewFinish() {

            }
        });
    }

    @Override
    public void onResume() {
        // initData runs on every resume, so a profile changed in another screen shows on return.
        initData();
        super.onResume();
    }

    private void initData(){
        // Values 1 and 2 both load the profile. Any other value shows "未登录" and sends no request.
        if (SharePrefUtil.getInt("user") == 1) {
            initMessageData();
        } else if (SharePrefUtil.getInt("user") == 2){
            initMessageData();
        } else {
            tv_name.setText("未登录");
        }
    }

    private void initMessageData() {
            // Sends the stored uid and token. A failed request is ignored, and the name shown
            // stays as it was.
            OkHttpUtils.post().url(MyInterface.GET_MESSAGE)
                    .addParams("id", SharePrefUtil.getString("uid"))
                    .addParams("token", MyToken.getToken())
                    .addParams("key", "" +System.currentTimeMillis())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (getActivity() == null) return;
                            Log.d("获取个人信息", response);
                            MineMessageEntity data = JsonUtil.getJsonData(response, MineMessageEntity.class);
                            // On success it sets the nickname and loads the avatar from
                            // MyInterface.POST joined with logoPath, showing img_test1 while
                            // loading or on error.
                            if (data.getStatus().equals("10001")) {
                                tv_name.setText(data.getData().getInfo().getNickName());
                                Picasso.with(getActivity()).load(MyInterface.POST + data.getData().getInfo().getLogoPath()).placeholder(R.mipmap.img_test1).error(R.mipmap.img_test1).into(iv_head);
                            }
                        }
                    });
    }

    private void initView(View view) {
        iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        lay_my_collect = (LinearLayout) view.findViewById(R.id.lay_my_collect);
        lay_look_resume = (LinearLayout) view.findViewById(R.id.lay_look_resume);
        lay_share = (RelativeLayout) view.findViewById(R.id.lay_share);
        lay_feednack = (RelativeLayout) view.findViewById(R.id.lay_feednack);
        lay_set = (RelativeLayout) view.findViewById(R.id.lay_set);

        share_title = "游乐快报";
        share_content = "发现了个旅游从业者的专属APP，快来看看";
        share_url ="http://a.app.qq.com/o/simple.jsp?pkgname=com.dortezo.app";

        // All six views route to onClick below, which tells them apart by id.
        iv_head.setOnClickListener(this);
        lay_my_collect.setOnClickListener(this);
        lay_look_resume.setOnClickListener(this);
        lay_share.setOnClickListener(this);
        lay_feednack.setOnClickListener(this);
        lay_set.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Every id opens its own activity, except lay_share, which opens the share dialog.
        switch (v.getId()) {
            case R.id.iv_head:
                Intent intent_mine = new Intent(getActivity(), MineMessageActivity.class);
                startActivity(intent_mine);
                break;
            case R.id.lay_share:
                showSharePop();
                break;
            case R.id.lay_feednack:
                Intent intent_feedback = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent_feedback);
                break;
            case R.id.lay_set:
                Intent intent_set = new Intent(getActivity(), SetActivity.class);
                startActivity(intent_set);
                break;
            case R.id.lay_my_collect:
                Intent intent_collect = new Intent(getActivity(), MyCollectActivity.class);
                startActivity(intent_collect);
                break;
            case R.id.lay_look_resume:
                Intent intent_resume = new Intent(getActivity(), LookResumeActivity.class);
                startActivity(intent_resume);
                break;
                default:
                    break;
        }
    }

    /**
     * Opens a bottom dialog with three share targets and a cancel button. Each target sends the
     * share, dismisses the dialog and then fires the HzSDK share event.
     */
    private void showSharePop() {
        View view = View.inflate(getActivity(), R.layout.dialog_share,null);
        LinearLayout lay_friend_share = (LinearLayout) view.findViewById(R.id.lay_friend_share);
        LinearLayout lay_qq_share = (LinearLayout) view.findViewById(R.id.lay_qq_share);
        LinearLayout lay_wechat_share = (LinearLayout) view.findViewById(R.id.lay_wechat_share);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final Dialog dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        // Width and height are set after show(), making the dialog span the screen width with a
        // height that fits its content.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //定义dialog布局大小
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        // Touching outside the dialog also dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        lay_friend_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WXSceneTimeline is the WeChat timeline. lay_wechat_share below passes
                // WXSceneSession, a chat session.
                wxfriendShare(SendMessageToWX.Req.WXSceneTimeline);
                dialog.dismiss();
                //友币效果分享
                HzSDK.getInstance().trigger(getActivity(), shareBean);
            }
        });
        lay_qq_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false gives a plain QQ share, without the Qzone auto-open flag.
                qq(false);
                dialog.dismiss();
                //友币效果分享
                HzSDK.getInstance().trigger(getActivity(), shareBean);
            }
        });
        lay_wechat_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxfriendShare(SendMessageToWX.Req.WXSceneSession);
                dialog.dismiss();
                //友币效果分享
                HzSDK.getInstance().trigger(getActivity(), shareBean);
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
     * Fills the QQ share bundle with the fixed title, summary, app name and link, then sends it
     * through mTencent with a ShareListener. The toast for a valid session without an open id does
     * not stop the share; the bundle is sent either way.
     */
    private void qq(boolean isQzoneFlag) {
        if (mTencent.isSessionValid()&&mTencent.getOpenId() == null) {
            Toast.makeText(getActivity(),"未安装QQ",Toast.LENGTH_SHORT).show();} Bundle params = new Bundle();
        params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString("title",share_title);
        params.putString("summary", share_content);
        params.putInt("imageLocalUrl", R.mipmap.icon_logo);
        params.putString("appName", "游乐快报");
        params.putString("targetUrl",share_url);
        // cflag is added only when isQzoneFlag is true, which the one call in this class never
        // passes.
        if (isQzoneFlag) {
            params.putInt("cflag", QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN); } mTencent.shareToQQ(getActivity(), params, new ShareListener());
    }
    /**
     * Only logs the share outcome; nothing in the UI changes.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to mTencent, without calling super.
        mTencent.onActivityResult(requestCode, resultCode, data);
    }
    private void wxfriendShare(int scene) {

        // Builds a web-page message for share_url with the share title and text and the app icon
        // as thumbnail. scene picks timeline or chat session.
        WXWebpageObject web = new WXWebpageObject();
        web.webpageUrl = share_url;

        WXMediaMessage msg = new WXMediaMessage(web);
        msg.title=share_title;
        msg.description=share_content;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_logo);
        msg.setThumbImage(thumb);
        // The bitmap is recycled right after setThumbImage, which has already turned it into the
        // message's thumbnail bytes.
        thumb.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction is "webpage" followed by the current milliseconds, tagging each request with
        // its send time.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        mWXApi.sendReq(req);
    }

    /**
     * A null type gives just the milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
