/*
 * Shows one job seeker's details, fetched using the id from the launching intent, and lets the
 * user collect or uncollect the entry, call the seeker, open an attached resume, or share to
 * WeChat or QQ. onCreate sets up the QQ and WeChat SDK handles, then binds views and listeners in
 * initView, then starts the details request in initData. That response fills the views and also
 * sets the fields that the click handlers read later. The response is parsed first as
 * JobHuntEntity and, if that throws, as JobHunt2Entity, whose resume data enables the resume
 * screen. Collect, call and share act on default field values until the response arrives.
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.entity.JobHunt2Entity;
import com.dortezo.app.entity.JobHuntEntity;
import com.dortezo.app.utils.ImageUtils;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.view.CircleImageView;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class JobHuntDetailsActivity extends Activity {

    private ImageView iv_back, img_collect;
    private LinearLayout lay_collect, lay_call, lay_share, lay_resume, linearLayout2;
    private TextView tv_post, tv_salary, tv_industry, tv_address, tv_workData, tv_time, tv_name,
            tv_phone;
    /**
     * Listing id read from the launching intent; it is sent to the details request and becomes the
     * id query of every share link.
     */
    private String id = "";
    private CircleImageView iv_head;
    /**
     * Collect flag from the latest details response. "1" shows the filled icon, and the collect
     * button sends type "1" only when this is "0".
     */
    private String isCollect = "";
    /**
     * Static reference to the most recently created instance, set in initView; two toasts use it
     * as their context.
     */
    public static JobHuntDetailsActivity jobHuntDetailsActivity;
    private IWXAPI mWXApi;
    /**
     * True only when the last parsed response took the JobHunt2Entity path, which carries resume
     * data; the resume button checks it.
     */
    private boolean isClick = false;

    /**
     * QQ登录和分享的实例
     */
    public static Tencent mTencent;
    /**
     * Passed to Tencent.createInstance only while the static handle is still null, so later
     * instances reuse the first handle.
     */
    public static String mAppid = "YOUR_QQ_APP_ID";

    //resume—info
    private String birthDate = "", content = "", createTime = "",
            logoPath = "", phone = "", realName = "",
            resumeTitle = "", sex = "",
            workDate = "", item_name = "";

    /**
     * Entry id as returned inside the details, sent as wantedId by collectOrCancel; it is separate
     * from id, which came from the intent.
     */
    private String wantedId = "";
    private String share_title;
    private String share_content;
    private String share_url = "";
    /**
     * Set only on the JobHuntEntity path, from share_url; wxfriendShare scales it into the WeChat
     * thumbnail.
     */
    private Bitmap thumb;
    /**
     * Phone number from the details; callPhone dials only when this is non-empty.
     */
    private String contact = "";

    /**
     * Built once in initShareEvent and passed to HzSDK.trigger after every share choice in the
     * share sheet.
     */
    private HzSDKBean shareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobhuntdetails);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);

        // Read before initData runs, since the request sends it as the "id" parameter.
        id = getIntent().getStringExtra("id");

        if (mTencent == null) {
            mTencent = Tencent.createInstance(mAppid, JobHuntDetailsActivity.this);
        }

        // mWXApi is an instance field, so it is null in each new activity and a WeChat handle is
        // created every time; registerApp then runs with the same app id.
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        }
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");

        // initView binds the views that initData's callback writes into. initShareEvent builds
        // shareBean before the user can open the share sheet.
        initView();
        initData();
        initShareEvent();
    }

    private void initShareEvent() {
        // The HzSDK share event takes its user name and mobile from the saved "uid" and "username"
        // prefs, and each is replaced by a fixed default when empty.
        shareBean = new HzSDKBean();
        shareBean.setEvent("share");

        shareBean.setUserName(TextUtils.isEmpty(SharePrefUtil.getString("uid")) ? "123" : SharePrefUtil.getString("uid"));
        shareBean.setMobile(TextUtils.isEmpty(SharePrefUtil.getString("username")) ? "13800000000" : SharePrefUtil.getString("username"));

        shareBean.setHzSDKListener(new HzSDKListener() {
            @Override
            public void onWebViewShareClick(Context context, String title, String pic,
                                            String content, String linkUrl, String shareChannel) {
                HzSDKAppLinksBuilder appLinksBuilder = new HzSDKAppLinksBuilder();
                String deepLink = appLinksBuilder.build(context)
                        .configScheme("hzsdk://")
                        .addCustomeParams("channle", "qq")
                        .addCustomeParams("page", "homePage")
                        .buildUrl(title);
                Log.e("deepLink===>", deepLink);
                HzSDK.getInstance().requestShareCallBack(context, shareChannel, deepLink);
                SharePopActivity.startShareActivity(JobHuntDetailsActivity.this, title, pic, content, linkUrl);
            }

            @Override
            public void onWebViewFinish() {

            }

            @Override
            public boolean onWebViewOpen(Context context, String url) {
                return true;
            }

            @Override
            public boolean dismissWithTrigger(boolean isCanceledOnTouchOutside, HzSDKTriggerView hzSDKTriggerView) {
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; this call and the one in onPause must stay paired for each
        // activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    private void initData() {
        // Posts id, token, a millisecond key and the saved uid to fetch the details. It also runs
        // again after each successful collect toggle, which refreshes isCollect and the icon.
        OkHttpUtils.post().url(MyInterface.JOB_HUNT_DELETE)
                .addParams("id", id)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("uid", SharePrefUtil.getString("uid"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the views keep their previous text and isClick is left unchanged.
                Toast.makeText(JobHuntDetailsActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("求职详情", response);

                try {
                    // Reset first, so a reload that parses as JobHuntEntity turns the resume
                    // button off even if an earlier load turned it on.
                    isClick = false;
                    JobHuntEntity data = JsonUtil.getJsonData(response, JobHuntEntity.class);
                    // "10001" is the success status; any other status shows the server's msg as a
                    // toast.
                    if (data.getStatus().equals("10001")) {
                        share_title = "求职" + data.getData().getInfo().getRealName();
                        share_url = MyInterface.POST + data.getData().getInfo().getLogoPath();
                        // thumb is set only on this path; the fallback path keeps whatever value
                        // an earlier load left.
                        thumb = ImageUtils.getBitmap(share_url);
                        contact = data.getData().getInfo().getContact();
                        tv_post.setText(data.getData().getInfo().getPost());
                        tv_salary.setText(data.getData().getInfo().getSalary());
                        tv_industry.setText(data.getData().getInfo().getIndustry());
                        tv_address.setText(data.getData().getInfo().getWorkAddress());
                        tv_workData.setText(data.getData().getInfo().getWorkDate());
                        tv_phone.setText(data.getData().getInfo().getContact());
                        wantedId = data.getData().getInfo().getId();
                        isCollect = data.getData().getInfo().getIsCollect();

                        tv_time.setText(data.getData().getInfo().getCreateTime());
                        tv_name.setText(data.getData().getInfo().getRealName());

                        Picasso.with(JobHuntDetailsActivity.this)
                                .load(MyInterface.POST + data.getData().getInfo().getLogoPath())
                                .placeholder(R.mipmap.icon_logo)
                                .error(R.mipmap.icon_logo)
                                .into(iv_head);

                        // Any value other than "1", including "0" or an empty string, shows the
                        // empty icon.
                        if (isCollect.equals("1")) {
                            img_collect.setImageResource(R.mipmap.icon_collect_t);
                        } else {
                            img_collect.setImageResource(R.mipmap.icon_collect);
                        }
                    } else {

                        Toast.makeText(JobHuntDetailsActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Every exception thrown in the try block lands here, including one thrown
                    // after some views were already filled. The response is then parsed again as
                    // JobHunt2Entity, and this path sets isClick so the resume button opens
                    // ResumeDetailsActivity.
                    isClick = true;
                    JobHunt2Entity data = JsonUtil.getJsonData(response, JobHunt2Entity.class);
                    if (data.getStatus().equals("10001")) {
                        share_title = "求职" + data.getData().getInfo().getRealName();
                        share_url = MyInterface.POST + data.getData().getInfo().getLogoPath();
                        contact = data.getData().getInfo().getContact();

                        tv_post.setText(data.getData().getInfo().getPost());
                        tv_salary.setText(data.getData().getInfo().getSalary());
                        tv_industry.setText(data.getData().getInfo().getIndustry());
                        tv_address.setText(data.getData().getInfo().getWorkAddress());
                        tv_workData.setText(data.getData().getInfo().getWorkDate());
                        tv_phone.setText(data.getData().getInfo().getContact());
                        wantedId = data.getData().getInfo().getId();
                        tv_name.setText(data.getData().getInfo().getRealName());
                        tv_time.setText(data.getData().getInfo().getCreateTime());

                        // Copies the resume fields that the resume button sends as intent extras.
                        // item_name takes the job post, not a resume field.
                        birthDate = data.getData().getInfo().getResumeInfo().getBirthDate();
                        content = data.getData().getInfo().getResumeInfo().getContent();
                        logoPath = data.getData().getInfo().getResumeInfo().getLogoPath();
                        phone = data.getData().getInfo().getResumeInfo().getPhone();
                        realName = data.getData().getInfo().getResumeInfo().getRealName();
                        resumeTitle = data.getData().getInfo().getResumeInfo().getResumeTitle();
                        sex = data.getData().getInfo().getResumeInfo().getSex();
                        workDate = data.getData().getInfo().getResumeInfo().getWorkDate();
                        item_name = data.getData().getInfo().getPost();

                        isCollect = data.getData().getInfo().getIsCollect();
                        contact = data.getData().getInfo().getContact();
                        if (isCollect.equals("1")) {
                            img_collect.setImageResource(R.mipmap.icon_collect_t);
                        } else {
                            img_collect.setImageResource(R.mipmap.icon_collect);
                        }

                        // This path uses R.mipmap.image as placeholder and error image, while the
                        // other path uses icon_logo.
                        Picasso.with(JobHuntDetailsActivity.this)
                                .load(MyInterface.POST + data.getData().getInfo().getLogoPath())
                                .placeholder(R.mipmap.image)
                                .error(R.mipmap.image)
                                .into(iv_head);
                    } else {

                        Toast.makeText(JobHuntDetailsActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void initView() {
        // Assigned before any listener is attached, so the resume-button toast always has a
        // context.
        jobHuntDetailsActivity = this;

        iv_back = (ImageView) findViewById(R.id.iv_back);
        img_collect = (ImageView) findViewById(R.id.img_collect);

        lay_collect = (LinearLayout) findViewById(R.id.lay_collect);
        lay_call = (LinearLayout) findViewById(R.id.lay_call);
        lay_share = (LinearLayout) findViewById(R.id.lay_share);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);

        // A saved "user" value of 1 hides linearLayout2; any other value shows it.
        if (SharePrefUtil.getInt("user") == 1) {
            linearLayout2.setVisibility(View.GONE);
        } else {
            linearLayout2.setVisibility(View.VISIBLE);

        }

        lay_resume = (LinearLayout) findViewById(R.id.lay_resume);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_industry = (TextView) findViewById(R.id.tv_industry);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_post = (TextView) findViewById(R.id.tv_post);
        tv_salary = (TextView) findViewById(R.id.tv_salary);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);

        tv_workData = (TextView) findViewById(R.id.tv_workData);

        lay_resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClick is true only after a response took the JobHunt2Entity path. Otherwise a
                // toast says the seeker has not added a resume.
                if (isClick) {
                    Intent intent = new Intent(JobHuntDetailsActivity.this, ResumeDetailsActivity.class);
                    intent.putExtra("birthDate", birthDate);
                    intent.putExtra("content", content);
                    intent.putExtra("createTime", createTime);
                    intent.putExtra("logoPath", logoPath);
                    intent.putExtra("phone", phone);
                    intent.putExtra("realName", realName);
                    intent.putExtra("resumeTitle", resumeTitle);
                    intent.putExtra("item_name", item_name);
                    intent.putExtra("sex", sex);
                    intent.putExtra("workDate", workDate);
                    startActivity(intent);
                } else {
                    Toast.makeText(jobHuntDetailsActivity, "该求职者未添加个人简历", Toast.LENGTH_SHORT).show();
                }


            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lay_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends type "1" only when isCollect is "0". Any other value sends "2", including
                // the empty string it holds before the first load.
                if (isCollect.equals("0")) {
                    collectOrCancel("1");
                } else {
                    collectOrCancel("2");
                }
            }
        });

        lay_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePop();
            }
        });

        lay_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallPhoneDialog();
            }
        });
    }

    /**
     * Centered confirm dialog; confirming calls callPhone and then dismisses the dialog.
     */
    private void showCallPhoneDialog() {
        View view = View.inflate(this, R.layout.dialog_callphone, null);

        TextView tv_true = (TextView) view.findViewById(R.id.tv_true);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // WRAP_CONTENT in both directions sizes the window to the dialog layout; the attributes
        // are applied after show().
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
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
     * Sends wantedId with type "1" or "2" as chosen by the collect button. On success it reloads
     * the details through initData instead of flipping isCollect locally, so the icon follows the
     * server's state.
     */
    private void collectOrCancel(final String type) {
        OkHttpUtils.post().url(MyInterface.COLLECT_JOBFRAG)
                .addParams("wantedId", wantedId)
                .addParams("type", type)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("uid", SharePrefUtil.getString("uid"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // The response is parsed as GetCode; a non-"10001" status shows the server's msg
                // as a toast.
                Log.d("点赞或收藏", response);
                GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                if (data.getStatus().equals("10001")) {
                    initData();
                } else {
                    Toast.makeText(JobHuntDetailsActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Bottom-anchored, full-width share sheet. Each channel sends its share, dismisses the sheet,
     * then fires the HzSDK share event with shareBean.
     */
    private void showSharePop() {
        View view = View.inflate(this, R.layout.dialog_share, null);
        final LinearLayout lay_friend_share, lay_qq_share, lay_wechat_share;
        TextView tv_cancel;

        lay_friend_share = (LinearLayout) view.findViewById(R.id.lay_friend_share);
        lay_qq_share = (LinearLayout) view.findViewById(R.id.lay_qq_share);
        lay_wechat_share = (LinearLayout) view.findViewById(R.id.lay_wechat_share);

        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);


        dialog.setCanceledOnTouchOutside(true);

        lay_friend_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scene 1 here and scene 0 in the WeChat button below, as wxfriendShare passes the
                // flag straight through.
                wxfriendShare(1);
                dialog.dismiss();
                HzSDK.getInstance().trigger(JobHuntDetailsActivity.this, shareBean);
            }
        });
        lay_qq_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain QQ share: passing false keeps the Qzone auto-open flag off.
                qq(false);
                dialog.dismiss();
                HzSDK.getInstance().trigger(JobHuntDetailsActivity.this, shareBean);
            }
        });
        lay_wechat_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxfriendShare(0);
                dialog.dismiss();
                HzSDK.getInstance().trigger(JobHuntDetailsActivity.this, shareBean);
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
     * isShareQzone adds the Qzone auto-open flag; every call shown passes false. The target link
     * uses the id from the launching intent, not wantedId.
     */
    private void qq(boolean isShareQzone) {
        // The toast does not stop the method; the share request is built and sent in either case.
        if (mTencent.isSessionValid() && mTencent.getOpenId() == null) {
            Toast.makeText(jobHuntDetailsActivity, "未安装QQ", Toast.LENGTH_SHORT).show();
        }
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, share_title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "发现了一个好的求职者，快来看看");
        // share_url, the full logo URL, doubles as the share image; it stays empty until the
        // details load.
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, share_url);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "游乐快报");
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, MyInterface.JOB_SHARE + "?id=" + id);
        if (isShareQzone) {
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        }
        mTencent.shareToQQ(JobHuntDetailsActivity.this, params, new ShareListener());
    }

    /**
     * Only logs the outcome of a QQ share; it receives results only because onActivityResult
     * forwards them to mTencent.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the QQ SDK finish the share flow and call ShareListener.
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 微信分享网页
     *
     * @param flag(0:分享到微信好友，1：分享到微信朋友圈)
     */
    private void wxfriendShare(int flag) {
        WXWebpageObject web = new WXWebpageObject();
        // Uses the intent id, the same link target as the QQ share.
        web.webpageUrl = MyInterface.JOB_SHARE + "?id=" + id;
        WXMediaMessage msg = new WXMediaMessage(web);
        msg.title = share_title;
        msg.description = "发现了一个好的求职者，快来看看";
        Bitmap bitmap = null;
        // Thumbnail is thumb scaled to 100 by 100 pixels. If thumb is null or scaling throws, the
        // app icon is decoded instead, so bitmap is non-null by setThumbImage.
        try {
            if (thumb != null) {
                bitmap = Bitmap.createScaledBitmap(thumb, 100, 100, true);
            }
        } catch (Exception e) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_logo);
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_logo);
        }
        msg.setThumbImage(bitmap);
        bitmap.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // flag goes in unchanged as the WeChat scene value.
        req.scene = flag;
        mWXApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Joins type with the current time in milliseconds, for example "webpage" followed by the
        // millisecond count; a null type yields the bare count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + String.valueOf(System.currentTimeMillis());
    }

    /**
     * call fun
     */
    public void callPhone() {
        //android 6.0的动态权限处理
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 ties this call to onRequestPermissionsResult, which calls callPhone
            // again once the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);

            // With an empty contact the method ends here with no feedback to the user.
            if (!contact.equals("")) {
                Uri data = Uri.parse("tel:" + contact);
                intent.setData(data);
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {

                    startActivity(intent);
                }

            }
        }
    }

    /**
     * 权限申请的结果回调处理，判断是否允许
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only code 1, which comes from callPhone. A grant retries the call, and a denial
        // or an empty result array shows a toast.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Other request codes go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
