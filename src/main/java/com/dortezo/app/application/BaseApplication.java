/*
 * Runs process-wide setup when the application starts: it registers the WeChat API into the static
 * api field, initializes xUtils, configures ImageLoader and the OkHttp client used by OkHttpUtils,
 * publishes itself in the static app field and then starts the ad SDK. The ad SDK's deep-link
 * callback builds an HzSDKBean from the link's token and opens the SDK page only when that token
 * is present. Separately, activities registered through addActivity are kept in mList so that exit
 * can finish them and end the process.
 */
package com.dortezo.app.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.hdhz.hezisdk.HzSDK;
import com.hdhz.hezisdk.b.H5;
import com.hdhz.hezisdk.bean.HzSDKAppLinksBean;
import com.hdhz.hezisdk.bean.HzSDKBean;
import com.hdhz.hezisdk.listener.HzSDKAppLinksListener;
import com.hdhz.hezisdk.listener.HzSDKListener;
import com.hdhz.hezisdk.views.HzSDKTriggerView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dortezo.app.utils.SharePrefUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.xutils.x;

public class BaseApplication extends Application {

    /**
     * Shared WeChat API handle, created and registered by regToWx during onCreate.
     */
    public static IWXAPI api;
    /**
     * Set to the running instance in onCreate; getInstance hands it out.
     */
    public static BaseApplication app;

    /**
     * Activities in the order addActivity received them; exit walks this list.
     */
    private List<Activity> mList = new LinkedList<>();

    @Override
    public void onCreate() {

        super.onCreate();

        regToWx();
        x.Ext.init(this);
        x.Ext.setDebug(false);

        // 创建配置ImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)// 设置线程的优先级
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())// 将保存的时候的URI名称用MD5加密
                .diskCacheFileCount(60) // 缓存的文件的最大个数
                .tasksProcessingOrder(QueueProcessingType.LIFO)// 设置图片下载和显示的工作队列排序
                .build();
        // 将配置文件初始化到ImageLoader中
        ImageLoader.getInstance().init(config);

         //okhttp
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        // Requests made through OkHttpUtils use this client, with connect and read timeouts of
        // 10000 ms, that is 10 s, each.
        OkHttpUtils.initClient(okHttpClient);

        // Stores the running instance so getInstance and static readers of app reach this object.
        app = this;

        initHzSDK();
    }

    //广告SDK
    private void initHzSDK(){

        // The app key and the X5 web view option are set on the singleton before init(this), and
        // analysis and deep-link handling are then started on that same instance.
        HzSDK.getInstance().setAppkey("YOUR_HZSDK_APP_KEY");
        HzSDK.getInstance().useTencentX5(true);
        HzSDK.getInstance().openDebug(true).init(this);

        HzSDK.getInstance().initAnalysis(this);
        HzSDK.getInstance().initDeepLinks(this, new HzSDKAppLinksListener() {
            @Override
            public void getHzSDKAppLinksInfo(HzSDKAppLinksBean hzSDKAppLinksBean) {
                // A null bean, or one whose token is null or empty, leads to nothing being opened.
                if (hzSDKAppLinksBean != null) {
                    String token = hzSDKAppLinksBean.getToken();
                    hzSDKAppLinksBean.getUid();
                    hzSDKAppLinksBean.getCustome();
                    String invitation = hzSDKAppLinksBean.getInvitation();

                    if (!TextUtils.isEmpty(token)) {

                        HzSDKBean hzSDKBean = new HzSDKBean();
                        hzSDKBean .setEvent(token);
                        // Mobile and user name are the stored username and uid strings with
                        // System.currentTimeMillis() appended as digits, so two calls a
                        // millisecond apart send different values.
                        hzSDKBean.setMobile(SharePrefUtil.getString("username") +System.currentTimeMillis());
                        hzSDKBean.setUserName(SharePrefUtil.getString("uid")+System.currentTimeMillis());
                        hzSDKBean.setInvitation(invitation);


                        // The log shows the stored values without the time suffix that was sent
                        // above.
                        Log.e("initDeepLinks", "setMobile: " + SharePrefUtil.getString("username")+"||||"+"UserName:"+SharePrefUtil.getString("uid"));
                        hzSDKBean.setHzSDKListener(new HzSDKListener() {
                            @Override
                            public void onWebViewFinish() {
                                //广告页面销毁
                            }

                            @Override
                            public boolean dismissWithTrigger(boolean isAnimate, HzSDKTriggerView view) {
                                // Dismisses the trigger view itself, then returns true.
                                view.onDismiss();
                                return true;
                            }

                            // startActivity here belongs to the Application, which is not an
                            // activity context, so FLAG_ACTIVITY_NEW_TASK is needed to start H5.
                            // The method then returns true, so the SDK does not open the page too.
                            @Override
                            public boolean onWebViewOpen(Context context, String url) {
                                //回调后您应该自行决定是否跳转 return true 拦截 return false 不拦截
                                startActivity(new Intent(context, H5.class).putExtra("url", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                return true;
                            }

                            @Override
                            public void onWebViewShareClick(Context context, String title, String describe, String url, String imageUrl, String channel) {
                            }
                        });
                        // The application, not an activity, is passed as the context for opening
                        // the SDK page.
                        HzSDK.getInstance().openActivityWithToken(BaseApplication.this, hzSDKBean);
                    }
                }
            }
        });


    }

    // 初始化api
    private void regToWx() {
        // 注册到微信
        api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        // registerApp uses the same app id that was given to createWXAPI.
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static BaseApplication getInstance(){
        if (app == null) {
            app = new BaseApplication();
        }
        return app;
    }

    /**
     * 添加activity
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        mList.add(activity);
    }

    /**
     * 退出app
     */
    public void exit() {
        try {
            // Each non-null registered activity is finished; an exception thrown mid-loop is
            // printed, and finally still calls System.exit(0), so the process ends with status 0
            // either way.
            for (Activity activity : mList) {
                if (activity != null) {
                    activity.finish();
                }

            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            System.exit(0);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Requests a garbage collection after the framework's own low-memory handling.
        System.gc();
    }
}
