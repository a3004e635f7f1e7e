/*
 * Shows one video item, chosen by the "id" intent extra, with its cover, title, counts, like and
 * collect state and comment list, plus an embedded player, sharing to QQ and WeChat, reporting,
 * and HzSDK event triggers. onCreate binds views and builds the SDK clients, and every onResume
 * calls initData, which posts to the details endpoint and fills newsId, state_zan, state_collect,
 * the share fields and thumb. The click handlers then read those fields, so like, collect and
 * report only carry a real newsId once a details response has been applied. A like or collect the
 * server accepts calls initData again, so the icons end up showing the server's values. Fullscreen
 * is tracked by the requested orientation and is_land: onSwitchPageType and onBackPressed hide or
 * show the same five panels, and onConfigurationChanged resizes the player.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tedcoder.wkvideoplayer.model.Video;
import com.android.tedcoder.wkvideoplayer.model.VideoUrl;
import com.android.tedcoder.wkvideoplayer.util.DensityUtil;
import com.android.tedcoder.wkvideoplayer.view.MediaController;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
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
import com.dortezo.app.adapter.VideoCommentAdapter;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.entity.VedioDetailsEntuty;
import com.dortezo.app.utils.ImageUtils;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.ListViewHight;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VideoDetailsActivity extends Activity implements View.OnClickListener{
    /**
     * Set in onCreate to the most recently created instance and used as a Context for Picasso,
     * some toasts and the AllCommentActivity intent; a newer instance replaces it.
     */
    public static VideoDetailsActivity videoDetailsActivity;
    /**
     * WeChat client created in onCreate; wxfriendShare sends every WeChat share request through
     * it.
     */
    private IWXAPI mWXApi;
    /**
     * Passed to Tencent.createInstance, so it only matters the first time mTencent is built.
     */
    public static String mAppid = "YOUR_QQ_APP_ID";
    /**
     * Static, so all instances share it: it is created only while null, with the first instance as
     * its context. onActivityResult hands every result to it.
     */
    public static Tencent mTencent;
    private ImageView iv_pic;
    private TextView tv_title;
    private TextView tv_name;
    private TextView tv_play_nums;
    private TextView tv_time;
    private LinearLayout lay_share,lay_collect,lay_zan,lay_comment;
    private ImageView img_collect,img_zan;
    private ImageView iv_back,iv_report;
    private ListView listView;
    private TextView tv_zan_nums;
    /**
     * Rows for the comment adapter, replaced by the list from each details response; that list may
     * be null.
     */
    private List<VedioDetailsEntuty.CommentList> list = new ArrayList<>();
    private VideoCommentAdapter adapter;
    /**
     * Item id from the launching intent, sent to the details, play-count and comment screens and
     * placed in the share link as "?id=".
     */
    private String id = "";
    /**
     * Server id from the details response; like, collect and report send it as newsId, so it stays
     * empty until initData has applied a response.
     */
    private String newsId = "";
    /**
     * Both flags come from the server as text; onClick moves them to "1" or "2" before sending,
     * and the next initData overwrites them with the server's values.
     */
    private String state_zan = "";
    private String state_collect = "";
    private String type = "";
    private String share_title;
    private String share_content;
    private String share_url = "";
    private ImageView iv_all;
    /**
     * Cover bitmap fetched in initData; null until then, in which case WeChat shares go out
     * without a thumbnail.
     */
    private Bitmap thumb;
    /**
     * Parsed from the details response; updatePlayNums raises it by one locally rather than
     * reloading.
     */
    private int playNums = 0;
    private ImageView iv_play;
    private ImageView iv_play2;
    private RelativeLayout lay_othet_comment;
    private ImageView iv_zan;
    private ImageView iv_bg;
    /**
     * True only between switching to fullscreen and switching back; onBackPressed uses it to leave
     * fullscreen before finishing.
     */
    private boolean is_land = false;
    private View mPlayBtnView;
    /**
     * relativeLayout, linearLayout2, lay_video_other, tv_line and listView are the five views
     * hidden in fullscreen and shown again in portrait.
     */
    private RelativeLayout relativeLayout;
    private LinearLayout linearLayout2,lay_video_other;
    private TextView tv_line;
    /**
     * Path relative to MyInterface.POST; empty until a details response sets it, and an empty
     * value stops the play button from loading a video.
     */
    private String videoPath = "";
    private SuperVideoPlayer mSuperVideoPlayer;
    /**
     * Built once by initShareEvent in onCreate and triggered by each share target in showSharePop.
     */
    private HzSDKBean shareBean;

    @Override
    protected void onPause() {
        // The analytics pause here pairs with MobclickAgent.onResume in onResume.
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView; Android rejects window features
        // once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videodetails);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);//设置状态栏为白色
        videoDetailsActivity = this;
        // Read before initData runs in onResume, which sends this value as the item id.
        id = getIntent().getStringExtra("id");
        // The null check keeps one Tencent instance for the whole process, built by whichever
        // instance ran first.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(mAppid, this);
        }
        // mWXApi is a fresh instance field here, so each onCreate builds a new client and
        // registers it again.
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        }
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");
        // Views must be bound before initData's callbacks write to them and before any click
        // listener can fire.
        initView();

        //和河子的
        String event = getIntent().getStringExtra("event");
        // A non-empty "event" extra fires that HzSDK event once on creation; user name and mobile
        // come from the stored "uid" and "username", with fixed fallbacks when either is empty.
        if(!TextUtils.isEmpty(event)){
            String userName;
            if(TextUtils.isEmpty(SharePrefUtil.getString("uid"))){
                userName = "123";
            }else {
                userName = SharePrefUtil.getString("uid");
            }
            String mobile;
            if(TextUtils.isEmpty(SharePrefUtil.getString("username"))){
                mobile = "13800000000";
            }else {
                mobile = SharePrefUtil.getString("username");
            }
            // Every HzSDK listener here wires the callbacks the same way: the share click opens
            // SharePopActivity, and the other callbacks return true or only log.
            HzSDKBean bannerBean = new HzSDKBean();
            bannerBean.setUserName(userName);
            bannerBean.setEvent(event);
            bannerBean.setMobile(mobile);
            bannerBean.setHzSDKListener(new HzSDKListener() {

                @Override
                public void onWebViewShareClick(Context context, String url, String title, String des,String thumbUrl,String callbackId) {
                    HzSDKAppLinksBuilder appLinksBuilder = new HzSDKAppLinksBuilder();
                    String deeplink = appLinksBuilder.build(context)
                            .configScheme("hzsdk://")
                            .addCustomeParams("channle", "qq")
                            .addCustomeParams("page", "homePage")
                            .buildUrl(url);
                    Log.e("deepLink===>",deeplink);
                    SharePopActivity.startShareActivity(VideoDetailsActivity.this, url,title,des,thumbUrl);
                    HzSDK.getInstance().requestShareCallBack(context, callbackId, deeplink);
                }

                @Override
                public void onWebViewFinish() {

                }

                @Override
                public boolean onWebViewOpen(Context context, String url) {
                    // Returns true for every url, as do the other onWebViewOpen overrides here.
                    return true;
                }

                @Override
                public boolean dismissWithTrigger(boolean flag,HzSDKTriggerView hzSDKTriggerView) {
                    // Returns true whatever flag is passed.
                    return true;
                }

                @Override
                public void requestError(String msg) {
                    Log.e(" trigger error msg==>",msg);
                }
            });
            // Runs after initView, so the activity's window already has content when the SDK is
            // triggered.
            HzSDK.getInstance().trigger(this, bannerBean);
        }
        // Only prepares the bean; the "share" event fires when a share target is tapped.
        initShareEvent();
    }

    private void initShareEvent() {
        // The "share" bean is kept in a field and reused for every share tap, so the uid and
        // username fallbacks are captured once, at creation.
        shareBean = new HzSDKBean();
        shareBean.setEvent("share");
        // An empty stored uid becomes "123", and an empty username becomes the fixed mobile on the
        // next line.
        shareBean.setUserName(TextUtils.isEmpty(SharePrefUtil.getString("uid"))?"123":SharePrefUtil.getString("uid"));
        shareBean.setMobile(TextUtils.isEmpty(SharePrefUtil.getString("username"))?"13800000000":SharePrefUtil.getString("username"));
        shareBean.setHzSDKListener(new HzSDKListener() {
            @Override
            public void onWebViewShareClick(Context context, String url, String title, String description, String imagePath, String callbackId) {
                HzSDKAppLinksBuilder appLinksBuilder = new HzSDKAppLinksBuilder();
                String deeplink = appLinksBuilder.build(context)
                        .configScheme("hzsdk://")
                        .addCustomeParams("channle", "qq")
                        .addCustomeParams("page", "homePage")
                        .buildUrl(url);
                Log.e("deepLink===>", deeplink);
                // This listener reports the deep link before opening the share page, the reverse
                // of the order in the other listeners.
                HzSDK.getInstance().requestShareCallBack(context,callbackId,deeplink);
                SharePopActivity.startShareActivity(VideoDetailsActivity.this,url,title,description,imagePath);
            }

            @Override
            public void onWebViewFinish() {

            }

            @Override
            public boolean onWebViewOpen(Context context, String url) {
                // This listener has no requestError override, unlike the others.
                return true;
            }

            @Override
            public boolean dismissWithTrigger(boolean isShowOrDismiss, HzSDKTriggerView webView) {
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (is_land) {
            Log.d("111","恢复竖屏");
            // Repeats the portrait branch of onSwitchPageType; any exception is swallowed, so back
            // still returns without finishing.
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
                is_land = false;
                listView.setVisibility(View.VISIBLE);
                lay_video_other.setVisibility(View.VISIBLE);
                linearLayout2.setVisibility(View.VISIBLE);
                relativeLayout.setVisibility(View.VISIBLE);
                tv_line.setVisibility(View.VISIBLE);
            }catch (Exception e) {

            }
            // Returning here skips finish, so in fullscreen the first back press only restores
            // portrait and a second one closes the page.
            return ;
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // initData runs on every resume, including returns from login, comment and share screens,
        // so counts, flags and comments reload each time.
        initData();
    }

    private void initData() {
        // The token, the current time in milliseconds as "key", and the stored uid go with the
        // item id.
        OkHttpUtils.post()
                .url(MyInterface.VIDEO_DETAILS)
                .addParams("id", id)
                .addParams("token",MyToken.getToken())
                .addParams("key",System.currentTimeMillis() + "")
                .addParams("uid", SharePrefUtil.getString("uid"))
                .build()
                .execute(new StringCallback() {
                    // A failed request changes nothing; the views keep whatever they showed
                    // before.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("videodetails",response);
                        VedioDetailsEntuty data = JsonUtil.getJsonData(response, VedioDetailsEntuty.class);
                        // Only status "10001" updates the page; any other status shows the
                        // server's msg in a toast and leaves the fields as they were.
                        if(data.getStatus().equals("10001")) {
                            tv_title.setText(data.getData().getInfo().getItemName());
                            share_title = data.getData().getInfo().getItemName();
                            share_content = data.getData().getInfo().getItemName();
                            videoPath = data.getData().getInfo().getVideoPath();
                            // The same cover URL serves as the QQ share image, the Picasso source
                            // and the input to thumb.
                            share_url = MyInterface.POST + data.getData().getInfo().getLogoPath();
                            tv_name.setText(data.getData().getInfo().getAbbName());
                            tv_time.setText(data.getData().getInfo().getCreateTime());
                            // The count arrives as text; a value that isn't an integer makes
                            // parseInt throw NumberFormatException inside this callback.
                            playNums = Integer.parseInt(data.getData().getInfo().getPalyCount());
                            tv_play_nums.setText("" + playNums);
                            tv_zan_nums.setText(data.getData().getInfo().getPointCount());
                            // Replaces the list reference; a new adapter is built below rather
                            // than notifying the old one.
                            list = data.getData().getInfo().getCommentList();
                            newsId = data.getData().getInfo().getId();
                            state_zan = data.getData().getInfo().getIsPoint();
                            state_collect = data.getData().getInfo().getIsCollect();
                            Picasso.with(videoDetailsActivity).load(share_url).into(iv_bg);//设置封面
                            // thumb is only used later, by wxfriendShare.
                            thumb = ImageUtils.getBitmap(share_url);
                            Log.d("state_zan",state_zan);
                            Log.d("state_collect",state_collect);
                            // Only "1" selects the filled icon; "0", "2" or any other value shows
                            // the plain one.
                            if(state_collect.equals("1")) {
                                img_collect.setImageResource(R.mipmap.icon_collect_t);
                            } else {
                                img_collect.setImageResource(R.mipmap.icon_collect);
                            }
                            if(state_zan.equals("1")) {
                                img_zan.setImageResource(R.mipmap.icon_zan_t);
                            }else {
                                img_zan.setImageResource(R.mipmap.icon_zan);
                            }
                            //评论列表
                            if(list != null) {
                                adapter = new VideoCommentAdapter(VideoDetailsActivity.this, list);
                                listView.setAdapter(adapter);
                                // Sizes the ListView from its rows, so it has to follow
                                // setAdapter.
                                ListViewHight.setListViewHeightBasedOnChildren(listView);
                            }
                            // The same cover goes into iv_pic, with img_test2 shown both while
                            // loading and on error.
                            Picasso.with(VideoDetailsActivity.this).load(MyInterface.POST + data.getData().getInfo().getLogoPath())
                                    .placeholder(R.mipmap.img_test2).error(R.mipmap.img_test2).into(iv_pic);
                        }else {
                            Toast.makeText(VideoDetailsActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void initView() {
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout) ;
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        tv_line = (TextView) findViewById(R.id.tv_line) ;
        iv_back = (ImageView) findViewById(R.id.iv_back) ;
        iv_report = (ImageView) findViewById(R.id.iv_report);
        img_collect = (ImageView) findViewById(R.id.img_collect) ;
        img_zan = (ImageView) findViewById(R.id.iv_zan);
        listView = (ListView) findViewById(R.id.listView_comment);
        lay_comment = (LinearLayout) findViewById(R.id.lay_comment) ;
        lay_zan = (LinearLayout) findViewById(R.id.lay_zan) ;
        lay_collect = (LinearLayout) findViewById(R.id.lay_collect);
        lay_share = (LinearLayout) findViewById(R.id.lay_share) ;
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_all = (ImageView) findViewById(R.id.iv_all) ;
        iv_play = (ImageView) findViewById(R.id.iv_play) ;
        iv_play2 = (ImageView) findViewById(R.id.iv_play2);
        lay_othet_comment = (RelativeLayout) findViewById(R.id.lay_othet_comment) ;
        iv_report = (ImageView) findViewById(R.id.iv_report) ;
        iv_zan = (ImageView) findViewById(R.id.iv_zan_nums);
        tv_title = (TextView) findViewById(R.id.tv_title) ;
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_play_nums = (TextView) findViewById(R.id.tv_play_nums) ;
        tv_time = (TextView) findViewById(R.id.tv_time) ;
        tv_zan_nums = (TextView) findViewById(R.id.tv_zan_nums);
        mSuperVideoPlayer = (SuperVideoPlayer) findViewById(R.id.video_player_item_1);//初始化播放视频控件
        mPlayBtnView = findViewById(R.id.play_btn);//初始化播放按钮（大按钮）控件
        lay_video_other = (LinearLayout) findViewById(R.id.lay_video_other) ;
        // Wires the close, fullscreen and finish events of the player to mVideoPlayCallback,
        // declared below.
        mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);//监听视频播放控件的回调
        iv_bg = (ImageView) findViewById(R.id.iv_bg) ;
        // Every clickable view reports to this activity, and onClick tells them apart by id.
        mPlayBtnView.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_report.setOnClickListener(this);
        lay_comment.setOnClickListener(this);
        lay_collect.setOnClickListener(this);
        lay_share.setOnClickListener(this);
        lay_zan.setOnClickListener(this);
        lay_othet_comment.setOnClickListener(this);

    }

    /**
     * 视频播放事件监听
     */
    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        /**
         * 关闭视频回调
         */
        @Override
        public void onCloseVideo() {
            // The player is closed before it is hidden, and the big play button comes back so the
            // video can be started again.
            mSuperVideoPlayer.close();
            mPlayBtnView.setVisibility(View.VISIBLE);
            iv_bg.setVisibility(View.GONE);
            mSuperVideoPlayer.setVisibility(View.GONE);
            // Runs after hiding the player, so closing in fullscreen also returns to portrait.
            resetPageToPortrait();
        }

        /**
         * 切换小屏\全屏
         */
        @Override
        public void onSwitchPageType() {
            // The branch follows the requested orientation, not is_land: a landscape request
            // switches to portrait with SHRINK and shows the panels, and anything else switches to
            // landscape with EXPAND and hides them.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
                Log.d("111","竖屏？");
                try {
                    is_land = false;
                    listView.setVisibility(View.VISIBLE);
                    lay_video_other.setVisibility(View.VISIBLE);
                    linearLayout2.setVisibility(View.VISIBLE);
                    relativeLayout.setVisibility(View.VISIBLE);
                    tv_line.setVisibility(View.VISIBLE);
                }catch (Exception e) {

                }
            } else {
                // Hiding the five panels leaves the player alone on screen; onConfigurationChanged
                // then sizes it to the full display.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mSuperVideoPlayer.setPageType(MediaController.PageType.EXPAND);
                Log.d("111","横屏？");
                try {
                    is_land = true;
                    listView.setVisibility(View.GONE);
                    lay_video_other.setVisibility(View.GONE);
                    linearLayout2.setVisibility(View.GONE);
                    relativeLayout.setVisibility(View.GONE);
                    tv_line.setVisibility(View.GONE);
                }catch (Exception e) {

                }
            }
        }

        /**
         * 播放完成回调
         */
        @Override
        public void onPlayFinish() {
        }

    };
    @Override
    public void onClick(View v) {
        // Back, share, play and all-comments work without login; collect, report, like and comment
        // first check for a stored uid.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lay_collect:
                // An empty uid means no login, so the user gets a toast and LoginActivity instead
                // of the action; like, report and comment use the same check.
                if(SharePrefUtil.getString("uid").equals("")) {
                    Toast.makeText(VideoDetailsActivity.this, "请您先登录", Toast.LENGTH_SHORT).show();
                    Intent intent_logim = new Intent(VideoDetailsActivity.this, LoginActivity.class);
                    startActivity(intent_logim);
                }else {
                    // "2" marks a collect request and "1" a like. ZanOrCollect reads this field
                    // when it sends the request and keeps that value for its reply.
                    type = "2";
                    // Toggle rule: "0" becomes "1" (collect) and any other value becomes "2"
                    // (remove); for example "1" becomes "2", and "2" stays "2".
                    if(state_collect.equals("0")) {
                        state_collect = "1";
                    } else {
                        state_collect = "2";
                    }
                    ZanOrCollect(state_collect);
                }
                break;
            case R.id.lay_share:
                // Shares use share_title, share_content and share_url, which stay null or empty
                // until a details response arrives.
                showSharePop();
                break;
            case R.id.iv_report:
                if(SharePrefUtil.getString("uid").equals("")) {
                    Toast.makeText(VideoDetailsActivity.this, "请您先登录", Toast.LENGTH_SHORT).show();
                    Intent intent_logim = new Intent(VideoDetailsActivity.this, LoginActivity.class);
                    startActivity(intent_logim);
                }else {
                    showReportDialog();
                }
                break;
            case R.id.lay_zan:
                if(SharePrefUtil.getString("uid").equals("")) {
                    Toast.makeText(VideoDetailsActivity.this, "请您先登录", Toast.LENGTH_SHORT).show();
                    Intent intent_logim = new Intent(VideoDetailsActivity.this, LoginActivity.class);
                    startActivity(intent_logim);
                }else {
                    // Same rule as collect: "0" gives "1", anything else gives "2".
                    type = "1";
                    if(state_zan.equals("0")) {
                        state_zan = "1";
                    } else {
                        state_zan = "2";
                    }
                    ZanOrCollect(state_zan);
                }
                break;
            case R.id.play_btn://显示大按钮的控件被点击了
                Log.d("path",MyInterface.POST + videoPath);
                // The play-count request goes out before the path check, so it is sent even when
                // videoPath is empty.
                updatePlayNums();
                // With an empty path nothing else happens; the button and cover stay visible.
                if(!videoPath.equals("")) {
                    mPlayBtnView.setVisibility(View.GONE);
                    iv_bg.setVisibility(View.GONE);
                    mSuperVideoPlayer.setVisibility(View.VISIBLE);
                    mSuperVideoPlayer.setAutoHideController(true);//视频播放时自动隐藏主控制器
                    // The player takes a list of videos, each with a list of format URLs; here
                    // both lists hold one entry built from POST plus videoPath.
                    Video video = new Video();
                    VideoUrl videoUrl = new VideoUrl();
                    videoUrl.setFormatName("标清");
                    videoUrl.setFormatUrl(MyInterface.POST + videoPath);
                    ArrayList<VideoUrl> videoUrls = new ArrayList<>();
                    videoUrls.add(videoUrl);
                    video.setVideoUrl(videoUrls);
                    ArrayList<Video> videoArrayList = new ArrayList<>();
                    videoArrayList.add(video);
                    // Hands the one-item list to the player.
                    mSuperVideoPlayer.loadMultipleVideo(videoArrayList, 0, 0, 0);
                }
                break;
            case R.id.lay_comment:
                if(SharePrefUtil.getString("uid").equals("")) {
                    Toast.makeText(VideoDetailsActivity.this, "请您先登录", Toast.LENGTH_SHORT).show();
                    Intent intent_logim = new Intent(VideoDetailsActivity.this, LoginActivity.class);
                    startActivity(intent_logim);
                }else {
                    // Request code 10010 is the one onActivityResult handles for a finished
                    // comment.
                    Intent intent = new Intent(VideoDetailsActivity.this, CommentActivity.class);
                    intent.putExtra("id", id);
                    startActivityForResult(intent, 10010);
                }
                break;
            case R.id.lay_othet_comment:
                // Opens the full comment list for the same id with no login check.
                Intent intent_comment = new Intent(videoDetailsActivity, AllCommentActivity.class);
                intent_comment.putExtra("id", id);
                startActivity(intent_comment);
                break;
        }
    }
    /**
     * 更新播放数
     */
    private void updatePlayNums() {
        // Sends the item id with the token and a millisecond "key", but no uid.
        OkHttpUtils.post()
                .url(MyInterface.UPDATE_PLAYNUMS)
                .addParams("id", id)
                .addParams("token",MyToken.getToken())
                .addParams("key",System.currentTimeMillis() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("更新播放数",response);
                        GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                        if(data.getStatus().equals("10001")) {
                            // Only status "10001" counts: for example 41 becomes 42 locally,
                            // without reloading the details.
                            playNums = playNums + 1;
                            tv_play_nums.setText("" + playNums);
                        }
                    }
                });
    }
    private void showSharePop() {
        // The dialog_share layout offers timeline, QQ and WeChat chat targets plus a cancel
        // button.
        View view = View.inflate(this, R.layout.dialog_share, null);
        LinearLayout lay_friend_share = (LinearLayout) view.findViewById(R.id.lay_friend_share);
        LinearLayout lay_qq_share = (LinearLayout) view.findViewById(R.id.lay_qq_share);
        LinearLayout lay_wechat_share = (LinearLayout) view.findViewById(R.id.lay_wechat_share);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        //对弹出的WIndow进行实例化
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        // The dialog is shown first and its window attributes are changed afterwards, then applied
        // with setAttributes.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        // Full width and content height make the dialog a bottom sheet across the screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        // 设置窗口位置
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        // Each share target sends its share, closes the dialog and fires the "share" event at
        // once, without waiting for any share result.
        lay_friend_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxfriendShare(SendMessageToWX.Req.WXSceneTimeline);
                dialog.dismiss();
                HzSDK.getInstance().trigger(VideoDetailsActivity.this, shareBean);
            }
        });
        lay_qq_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false leaves out the Qzone auto-open flag.
                qq(false);
                dialog.dismiss();
                HzSDK.getInstance().trigger(VideoDetailsActivity.this, shareBean);
            }
        });
        lay_wechat_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxfriendShare(SendMessageToWX.Req.WXSceneSession);
                dialog.dismiss();
                HzSDK.getInstance().trigger(VideoDetailsActivity.this, shareBean);
            }
        });
        // Cancel only closes the dialog; no event fires.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 点赞或者收藏
     */
    private void ZanOrCollect(String state) {
        // The type of this request, kept for its response: a tap before the response arrives
        // changes the field.
        final String type = this.type;
        // state is the "1" or "2" chosen in onClick; newsId must already come from a details
        // response.
        OkHttpUtils.post()
                 .url(MyInterface.ZAN)
                 .addParams("newsId", newsId)
                 .addParams("token",MyToken.getToken())
                 .addParams("key",System.currentTimeMillis() + "")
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
                         Log.d("点赞或收藏",response);
                         GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                         if(data.getStatus().equals("10001")) {
                             // type is the one this request was sent with.
                             if(type.equals("1")) {
                                 // The event fires only when the current flag is "1"; for example
                                 // a like from "0" sends "1" and fires "like", while an unlike
                                 // sends "2" and fires nothing.
                                 if(state_zan.equals("1")) {
                                     HzSDKBean sdkBean = new HzSDKBean();
                                     sdkBean.setEvent("like");
                                     sdkBean.setUserName(SharePrefUtil.getString("uid"));
                                     sdkBean.setMobile(SharePrefUtil.getString("username"));
                                     sdkBean.setHzSDKListener(new HzSDKListener() {
                                         @Override
                                         public void onWebViewShareClick(Context context, String url, String title, String des,String thumbUrl,String callbackId) {
                                             HzSDKAppLinksBuilder appLinksBuilder = new HzSDKAppLinksBuilder();
                                             String deeplink = appLinksBuilder.build(context)
                                                     .configScheme("hzsdk://")
                                                     .addCustomeParams("channle", "qq")
                                                     .addCustomeParams("page", "homePage")
                                                     .buildUrl(url);
                                             Log.e("deepLink===>",deeplink);
                                             SharePopActivity.startShareActivity(VideoDetailsActivity.this, url,title,des,thumbUrl);
                                             HzSDK.getInstance().requestShareCallBack(context, callbackId, deeplink);
                                         }

                                         @Override
                                         public void onWebViewFinish() {

                                         }

                                         @Override
                                         public boolean onWebViewOpen(Context context, String url) {
                                             return true;
                                         }

                                         @Override
                                         public boolean dismissWithTrigger(boolean flag,HzSDKTriggerView hzSDKTriggerView) {
                                             return true;
                                         }

                                         @Override
                                         public void requestError(String msg) {
                                             Log.e(" trigger error msg==>",msg);
                                         }
                                     });
                                     // Fired after the server accepted the change, with the stored
                                     // uid and username and no fallbacks.
                                     HzSDK.getInstance().trigger(VideoDetailsActivity.this, sdkBean);
                                 }
                             } else {
                                 // Same rule for collect: "1" fires "collect", and "2" fires
                                 // nothing.
                                 if(state_collect.equals("1")) {
                                     HzSDKBean sdkBean = new HzSDKBean();
                                     sdkBean.setEvent("collect");
                                     sdkBean.setUserName(SharePrefUtil.getString("uid"));
                                     sdkBean.setMobile(SharePrefUtil.getString("username"));
                                     sdkBean.setHzSDKListener(new HzSDKListener() {
                                         @Override
                                         public void onWebViewShareClick(Context context, String url, String title, String des,String thumbUrl,String callbackId) {
                                             HzSDKAppLinksBuilder appLinksBuilder = new HzSDKAppLinksBuilder();
                                             String deeplink = appLinksBuilder.build(context)
                                                     .configScheme("hzsdk://")
                                                     .addCustomeParams("channle", "qq")
                                                     .addCustomeParams("page", "homePage")
                                                     .buildUrl(url);
                                             Log.e("deepLink===>",deeplink);
                                             SharePopActivity.startShareActivity(VideoDetailsActivity.this, url,title,des,thumbUrl);
                                             HzSDK.getInstance().requestShareCallBack(context, callbackId, deeplink);
                                         }

                                         @Override
                                         public void onWebViewFinish() {

                                         }

                                         @Override
                                         public boolean onWebViewOpen(Context context, String url) {
                                             return true;
                                         }

                                         @Override
                                         public boolean dismissWithTrigger(boolean flag,HzSDKTriggerView hzSDKTriggerView) {
                                             return true;
                                         }

                                         @Override
                                         public void requestError(String msg) {
                                             Log.e(" trigger error msg==>",msg);
                                         }
                                     });
                                     HzSDK.getInstance().trigger(VideoDetailsActivity.this, sdkBean);
                                 }
                             }
                             // Reloads the page, so the flags and counts are replaced by the
                             // server's values after every accepted change.
                             initData();
                         }else {
                             // The local flag keeps the value set in onClick until the next
                             // initData; a later tap then turns "1" or "2" into "2".
                             Toast.makeText(VideoDetailsActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                         }
                     }
                 });
    }
    private void showReportDialog() {
        // The report sheet uses the same bottom-dialog setup as showSharePop, with four reasons
        // that can be ticked.
        View view = View.inflate(this, R.layout.dialog_report, null);
        TextView tv_finish = (TextView) view.findViewById(R.id.tv_finish);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        CheckBox checkBox_sq = (CheckBox) view.findViewById(R.id.checkBox_sq);
        CheckBox checkBox_fz = (CheckBox) view.findViewById(R.id.checkBox_fz);
        CheckBox checkBox_fake = (CheckBox) view.findViewById(R.id.checkBox_fake);
        CheckBox checkBox_other = (CheckBox) view.findViewById(R.id.checkBox_other);
        LinearLayout lay_sq = (LinearLayout) view.findViewById(R.id.lay_sq);
        LinearLayout lay_wffz = (LinearLayout) view.findViewById(R.id.lay_wffz);
        LinearLayout lay_yssbf = (LinearLayout) view.findViewById(R.id.lay_yssbf);
        LinearLayout lay_other = (LinearLayout) view.findViewById(R.id.lay_other);
        //对弹出的WIndow进行实例化
        final Dialog uploadImageWindow = new Dialog(this, R.style.MyDialogStyle);
        uploadImageWindow.setContentView(view);
        Window window = uploadImageWindow.getWindow();
        window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        uploadImageWindow.show();
        Window dialogWindow = uploadImageWindow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        // 设置窗口位置
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        uploadImageWindow.setCanceledOnTouchOutside(true);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark is built in a fixed order, and each of the first three reasons adds a
                // trailing "、"; for example ticking crime and other gives "犯罪、其他", and fake alone
                // gives "与事实不符、".
                String remark = "";
                if(checkBox_sq.isChecked()) {
                    remark = "低俗色情、";
                }
                if(checkBox_fz.isChecked()) {
                    remark = remark + "犯罪、";
                }
                if(checkBox_fake.isChecked()) {
                    remark = remark + "与事实不符、";
                }
                if(checkBox_other.isChecked()) {
                    remark = remark + "其他";
                }
                Log.d("remark",remark);
                // With nothing ticked, a toast asks for a reason and the dialog stays open.
                if(remark.equals("")) {
                    Toast.makeText(videoDetailsActivity, "请选择举报内容", Toast.LENGTH_SHORT).show();
                }else {
                    // The dialog goes along so report can close it when the request ends.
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
        // Tapping a row flips its checkbox; the four row handlers differ only in which box they
        // toggle.
        lay_sq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox_sq.isChecked()) {
                    checkBox_sq.setChecked(false);
                }else{
                    checkBox_sq.setChecked(true);
                }
            }
        });
        lay_wffz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox_fz.isChecked()) {
                    checkBox_fz.setChecked(false);
                }else{
                    checkBox_fz.setChecked(true);
                }
            }
        });
        lay_yssbf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox_fake.isChecked()) {
                    checkBox_fake.setChecked(false);
                }else{
                    checkBox_fake.setChecked(true);
                }
            }
        });
        lay_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox_other.isChecked()) {
                    checkBox_other.setChecked(false);
                }else{
                    checkBox_other.setChecked(true);
                }
            }
        });
    }

    private void report(final Dialog uploadImageWindow, String remark) {
        OkHttpUtils.post()
                .url(MyInterface.REPORT)
                .addParams("newsId", newsId)
                .addParams("token", MyToken.getToken())
                .addParams("key",System.currentTimeMillis() + "")
                .addParams("uid", SharePrefUtil.getString("uid"))
                .addParams("remark", remark)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure closes the dialog without any message.
                        uploadImageWindow.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("举报",response);
                        GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                        // The dialog closes in both branches; status "10001" shows a fixed
                        // confirmation, and any other status shows the server's msg.
                        if(data.getStatus().equals("10001")) {
                            uploadImageWindow.dismiss();
                            Toast.makeText(VideoDetailsActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                        } else {
                            uploadImageWindow.dismiss();
                            Toast.makeText(VideoDetailsActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void qq(boolean flag) {
        // The toast does not stop the share, so shareToQQ below still runs.
        if (mTencent.isSessionValid() && mTencent.getOpenId() == null) {
            Toast.makeText(videoDetailsActivity, "未安装QQ", Toast.LENGTH_SHORT).show();
        }
        final Bundle params = new Bundle();
        // A default share with title, summary, image URL, app name and a link to MESSAGE_SHARE for
        // this id.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, share_title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY,  share_content);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, share_url);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "游乐快报");
        Log.d("share_url",share_url);
        Log.d("sharewWeb",MyInterface.MESSAGE_SHARE + "?id=" + id);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, MyInterface.MESSAGE_SHARE + "?id=" + id);
        // True adds the Qzone auto-open flag; the only caller here passes false.
        if(flag) {
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        }
        // Results come back through onActivityResult, which passes them to mTencent, which in turn
        // calls ShareListener.
        mTencent.shareToQQ(this, params, new ShareListener());
    }
    /**
     * Only logs the outcome; cancel, success and error change nothing on screen.
     */
    private class ShareListener implements IUiListener {

        @Override
        public void onCancel() {
            Log.d("result","分享取消");
        }

        @Override
        public void onComplete(Object response) {
            Log.d("result","分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            Log.d("result","分享出错");
        }
    }
    /**
     * scene becomes req.scene: WXSceneSession (0) is a chat session and WXSceneTimeline (1) the
     * timeline.
     */
    private void wxfriendShare(int scene){
        // The share links to MESSAGE_SHARE with this id, the same page as the QQ share.
        WXWebpageObject web = new WXWebpageObject();
        web.webpageUrl = MyInterface.MESSAGE_SHARE + "?id=" + id; //WeChat好友显示链接
        WXMediaMessage msg = new WXMediaMessage(web);
        msg.title = share_title; //好友标题
        msg.description =  share_content; //好友描述
        // shareThumb stays null when no cover bitmap was cached. If scaling to 100x100 throws, the
        // app logo is used instead.
        Bitmap shareThumb = null;
        // Scaling to 100x100 runs only when a cover bitmap exists.
        try {
            if(thumb != null) {
                shareThumb = Bitmap.createScaledBitmap(thumb, 100, 100, true);
            }
        }catch (Exception e) {
            shareThumb = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_logo);
        }
        msg.setThumbImage(shareThumb);
        // recycle runs only after setThumbImage has taken the bitmap. With no thumbnail, shareThumb
        // is null and the resulting NullPointerException is swallowed here.
        try {
            shareThumb.recycle();
        }catch (Exception e) {

        }
        // The transaction, built from "webpage" and the current time, labels this request.
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;//这一步很重要  要声明是发给朋友还是朋友圈
        mWXApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Returns the current milliseconds, with type in front when it isn't null; for example
        // "webpage" at 12345 ms gives "webpage12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 每当切换全屏或者小屏，都会调用此方法
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //切换横屏
        if (mSuperVideoPlayer != null) {
            // Landscape sets FLAG_FULLSCREEN, redraws the decor view and gives the player the full
            // screen size in pixels.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //隐藏状态栏
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                //修改主布局为全屏
                getWindow().getDecorView().invalidate();
                // The layout width gets the screen width and the layout height the screen height,
                // so the player fills the screen.
                float width = DensityUtil.getWidthInPx(this);
                float height = DensityUtil.getHeightInPx(this);
                mSuperVideoPlayer.getLayoutParams().height = (int) height;
                mSuperVideoPlayer.getLayoutParams().width = (int) width;
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait removes FLAG_FULLSCREEN by masking it out of the window flags and
                // clears FLAG_LAYOUT_NO_LIMITS, so the status bar returns.
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                float width = DensityUtil.getWidthInPx(this);
                // In portrait the player spans the screen width and is 200 dp tall, converted to
                // pixels by DensityUtil.
                float height = DensityUtil.dip2px(this, 200.f);
                mSuperVideoPlayer.getLayoutParams().height = (int) height;
                mSuperVideoPlayer.getLayoutParams().width = (int) width;
            }
        }
    }

    /**
     * 屏幕方向切换时的UI更改
     */
    private void resetPageToPortrait() {
        // Acts only when landscape is requested: the portrait branch of onSwitchPageType turns
        // the screen back, shows the hidden panels again and clears is_land.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mVideoPlayCallback.onSwitchPageType();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the QQ SDK first, whatever its code, so QQ share outcomes reach
        // ShareListener.
        mTencent.onActivityResult(requestCode, resultCode, data);
        // Besides the QQ share result, only RESULT_OK is handled. Code 10010, from CommentActivity,
        // fires the "evaluation" event; any other code is ignored.
        if(resultCode ==RESULT_OK){
            switch (requestCode){
                case 10010:
                    // The "evaluation" event uses the stored uid and username with no fallbacks
                    // and the same listener wiring as the other triggers.
                    HzSDKBean sdkBean = new HzSDKBean();
                    sdkBean.setEvent("evaluation");
                    sdkBean.setUserName(SharePrefUtil.getString("uid"));
                    sdkBean.setMobile(SharePrefUtil.getString("username"));
                    sdkBean.setHzSDKListener(new HzSDKListener() {
                        @Override
                        public void onWebViewShareClick(Context context, String url, String title, String des,String thumbUrl,String callbackId) {
                            HzSDKAppLinksBuilder appLinksBuilder = new HzSDKAppLinksBuilder();
                            String deeplink = appLinksBuilder.build(context)
                                    .configScheme("hzsdk://")
                                    .addCustomeParams("channle", "qq")
                                    .addCustomeParams("page", "homePage")
                                    .buildUrl(url);
                            Log.e("deepLink===>",deeplink);
                            SharePopActivity.startShareActivity(VideoDetailsActivity.this, url,title,des,thumbUrl);
                            HzSDK.getInstance().requestShareCallBack(context, callbackId, deeplink);
                        }

                        @Override
                        public void onWebViewFinish() {

                        }

                        @Override
                        public boolean onWebViewOpen(Context context, String url) {
                            return true;
                        }

                        @Override
                        public boolean dismissWithTrigger(boolean flag,HzSDKTriggerView hzSDKTriggerView) {
                            return true;
                        }

                        @Override
                        public void requestError(String msg) {
                            Log.e(" trigger error msg==>",msg);
                        }
                    });
                    HzSDK.getInstance().trigger(VideoDetailsActivity.this, sdkBean);
                    break;
            }
        }
    }
}
