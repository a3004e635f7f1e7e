/*
 * Robolectric tests that drive the start, ad, login, registration, password-reset, QQ and WeChat
 * sign-in, share and agreement screens through their views. They check what each flow stores in
 * SharePrefUtil, which activities it starts and which toasts it shows. A typical test launches an
 * activity, taps or types into its views, waits until the reply from `server` has been applied,
 * and launches the next screen from the intent the previous one started. The QQ and WeChat
 * sign-ins read their account from system properties that a test sets, and the @After step clears
 * both.
 */
package com.dortezo.app;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dortezo.app.activity.AbvertisingActivity;
import com.dortezo.app.activity.AgreementActivity;
import com.dortezo.app.activity.BindingPhoneActivity;
import com.dortezo.app.activity.HometActivity;
import com.dortezo.app.activity.LoginActivity;
import com.dortezo.app.activity.SharePopActivity;
import com.dortezo.app.activity.StartActivity;
import com.dortezo.app.fragment.Mine2Fragment;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.widget.MyInterface;
import com.dortezo.app.wxapi.WXEntryActivity;
import com.hdhz.hezisdk.HzSDK;
import com.hdhz.hezisdk.bean.HzSDKBean;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiImpl;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAccountTest extends AppTestBase {

    /**
     * Runs after every test, so an account set for one sign-in test never reaches a later test.
     */
    @After
    public void noAccounts() {
        System.clearProperty(WXApiImpl.ACCOUNT_PROPERTY);
        System.clearProperty(Tencent.ACCOUNT_PROPERTY);
    }

    @Test
    public void startGoesThroughStartupPageToHome() throws Exception {
        StartActivity start = launch(StartActivity.class, null);
        // Advances the main looper by two seconds so the start screen reaches the point where it
        // starts the ad screen.
        idle(2000);
        final AbvertisingActivity ad = launch(AbvertisingActivity.class, started(start, AbvertisingActivity.class));
        final TextView skip = ad.findViewById(R.id.tv_skip);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        // The skip button shows a countdown. It reads 3 here and, after 1000 ms of looper time, 2.
        assertEquals("跳过 3", skip.getText().toString());
        // Tapping the ad image is expected to be reported to the server. The test waits until a
        // fresh ABVERTISING reply shows that page's clickNum as 13.
        ad.findViewById(R.id.iv_image).performClick();
        waitFor(() -> clickNum().equals("13"));
        idle(1000);
        assertEquals("跳过 2", skip.getText().toString());
        skip.performClick();
        // Skipping must start HometActivity and finish the ad screen. The home screen is launched
        // from the intent the ad screen started.
        HometActivity home = launch(HometActivity.class, started(ad, HometActivity.class));
        assertTrue(ad.isFinishing());
        home.findViewById(R.id.lay_talent).performClick();
        // Tapping the talent entry moves the home pager to page index 1.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.myviewpager)).getCurrentItem());
        // One back press shows the exit-hint toast rather than closing the screen.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", lastToast());
    }

    @Test
    public void loginStoresUserAndTellsHome() {
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.tv_submit).performClick();
        // The login reply is applied asynchronously, so the test waits for uid 1 before reading
        // the other stored values.
        waitFor(() -> SharePrefUtil.getString("uid").equals("1"));
        assertEquals(1, SharePrefUtil.getInt("user"));
        assertEquals("游乐小王", SharePrefUtil.getString("name"));
        Intent home = started(login, HometActivity.class);
        assertTrue(home.getBooleanExtra("isFromLogin", false));
        // Only these two bits are compared. For example, flags with CLEAR_TOP, SINGLE_TOP and
        // NEW_TASK still pass, because masking drops NEW_TASK.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, home.getFlags() & flags);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerWithServerCode() {
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.tv_register).performClick();
        type(login, R.id.et_phone, "13900000001");
        login.findViewById(R.id.tv_get_code).performClick();
        // Requesting a code makes the server record one for the phone. The test waits for it and
        // types that same code back.
        waitFor(() -> server.code("13900000001") != null);
        type(login, R.id.et_code, server.code("13900000001"));
        type(login, R.id.et_password, "abc123");
        login.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> SharePrefUtil.getString("username").equals("13900000001"));
        assertTrue(started(login, HometActivity.class).getBooleanExtra("isFromRegister", false));
    }

    @Test
    public void forgottenPasswordThenLogin() {
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.tv_forget).performClick();
        type(login, R.id.et_phone, "13800000001");
        login.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> server.code("13800000001") != null);
        type(login, R.id.et_code, server.code("13800000001"));
        type(login, R.id.et_password, "654321");
        login.findViewById(R.id.tv_submit).performClick();
        // A successful reset shows its toast and switches the screen back to the login form (title
        // 登录). There, the new password must then log in as uid 1.
        waitFor(() -> "密码重置成功".equals(lastToast()));
        assertTrue(shows(login.getWindow().getDecorView(), R.id.tv_title, "登录"));
        type(login, R.id.et_password, "654321");
        login.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> SharePrefUtil.getString("uid").equals("1"));
    }

    @Test
    public void unboundQqSignInBindsPhoneAndLogsIn() {
        // The QQ sign-in reads this account id. "qq_new_9" is expected to be unbound, so the app
        // asks for a phone binding.
        System.setProperty(Tencent.ACCOUNT_PROPERTY, "qq_new_9");
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.tv_qq).performClick();
        // A one-element array lets the waitFor lambda keep the intent it found, since a lambda
        // cannot assign a local.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(login)) != null);
        assertEquals(BindingPhoneActivity.class.getName(), next[0].getComponent().getClassName());
        // Type "3" and the QQ account id are handed to the binding screen as extras.
        assertEquals("3", next[0].getStringExtra("type"));
        assertEquals("qq_new_9", next[0].getStringExtra("uuid"));
        BindingPhoneActivity bind = launch(BindingPhoneActivity.class, next[0]);
        type(bind, R.id.et_phone, "13900000002");
        bind.findViewById(R.id.tv_get_codes).performClick();
        waitFor(() -> server.code("13900000002") != null);
        type(bind, R.id.et_code, server.code("13900000002"));
        type(bind, R.id.et_password, "abc123");
        ((CheckBox) bind.findViewById(R.id.checkBox)).setChecked(true);
        // The agreement checkbox is ticked before binding. Binding then stores the phone as
        // username, starts home and finishes the login screen.
        bind.findViewById(R.id.but_binding).performClick();
        waitFor(() -> SharePrefUtil.getString("username").equals("13900000002"));
        started(bind, HometActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void specialistLoginRebuildsTheMinePage() {
        // A home screen already exists before login, so the test can check how that existing
        // instance reacts to the login's intent.
        ActivityController<HometActivity> home = Robolectric.buildActivity(HometActivity.class).setup();
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.et_phone, "13800000002");
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.tv_submit).performClick();
        // Account 13800000002 logs in as user type 2, unlike the type 1 stored for 13800000001.
        waitFor(() -> SharePrefUtil.getInt("user") == 2);
        // The intent login started is delivered to the existing home as a new intent. Home answers
        // by starting a fresh HometActivity and finishing itself.
        home.newIntent(started(login, HometActivity.class));
        HometActivity rebuilt = launch(HometActivity.class, started(home.get(), HometActivity.class));
        assertTrue(home.get().isFinishing());
        boolean mine2 = false;
        // The flag is ORed over every fragment, so it becomes true if any of them is a
        // Mine2Fragment.
        for (Fragment f : rebuilt.getSupportFragmentManager().getFragments()) {
            mine2 |= f instanceof Mine2Fragment;
        }
        assertTrue(mine2);
    }

    @Test
    public void boundWeChatSignInLogsIn() {
        System.setProperty(WXApiImpl.ACCOUNT_PROPERTY, "wx_uuid_3");
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.tv_wechat).performClick();
        // The WXEntryActivity started by the WeChat tap finishes at once. The bound account
        // wx_uuid_3 then logs in as uid 3.
        WXEntryActivity entry = launch(WXEntryActivity.class, started(login, WXEntryActivity.class));
        assertTrue(entry.isFinishing());
        waitFor(() -> SharePrefUtil.getString("uid").equals("3"));
        assertTrue(started(login, HometActivity.class).getBooleanExtra("isFromLogin", false));
    }

    @Test
    public void adShareCallbackSharesPageToWeChat() {
        HometActivity home = launch(HometActivity.class, null);
        // Calls the share callback of the listener on the last bean given to HzSDK, as the ad
        // SDK's web view would on a share tap.
        HzSDK.getInstance().lastBean.getHzSDKListener().onWebViewShareClick(home,
                "http://share.example/page", "分享标题", "分享内容", "http://share.example/a.png", "cb1");
        SharePopActivity pop = launch(SharePopActivity.class, started(home, SharePopActivity.class));
        pop.findViewById(R.id.lay_friend_share).performClick();
        // The request last handed to the WeChat API records what the share popup sent.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiImpl.lastRequest;
        // The friend-share entry targets the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // The page's url with the app link that the ad SDK builds for it.
        assertEquals("http://share.example/page?applink=hzsdk%3A%2F%2Fcom.dortezo.app%3Fchannle%3Dqq%26page%3DhomePage",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("分享标题", req.message.title);
        assertEquals("分享内容", req.message.description);
        // The popup finishes only after some looper time, so 500 ms are advanced before it is
        // checked.
        idle(500);
        assertTrue(pop.isFinishing());
    }

    @Test
    public void startupEventNamesTheStoredUser() {
        // Stores uid 1, phone 13800000001 and user type 1 before home starts, so home's startup
        // event can carry them.
        signIn("1", "13800000001", 1);
        launch(HometActivity.class, null);
        HzSDKBean startup = HzSDK.getInstance().lastBean;
        assertEquals("startup", startup.getEvent());
        // The bean's userName and mobile fields are read by reflection. userName holds the uid,
        // not the phone.
        assertEquals("1", ReflectionHelpers.getField(startup, "userName"));
        assertEquals("13800000001", ReflectionHelpers.getField(startup, "mobile"));
    }

    @Test
    public void loginChecksFieldsAndServerAnswer() {
        LoginActivity login = launch(LoginActivity.class, null);
        // The checks run in order: empty fields first, then phone format (the five-digit 12345
        // fails), then the server's password check.
        login.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写完整的信息", lastToast());
        type(login, R.id.et_phone, "12345");
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入正确的手机号", lastToast());
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "1234567");
        login.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "密码错误".equals(lastToast()));
        // A wrong password stores no uid.
        assertEquals("", SharePrefUtil.getString("uid"));
    }

    @Test
    public void agreementShowsServerPage() {
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.tv_yhxy).performClick();
        AgreementActivity agreement = launch(AgreementActivity.class, started(login, AgreementActivity.class));
        WebView web = agreement.findViewById(R.id.webView);
        // The shadow records the last loadDataWithBaseURL call. It stays null until the agreement
        // reply has been loaded into the WebView.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("用户应使用真实手机号注册"));
    }

    private static void idle(long millis) {
        // Runs every main-looper task that falls due within the given time, moving the looper
        // clock forward by that much.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** clickNum of startup page 1 in a new ABVERTISING reply. */
    private static String clickNum() throws Exception {
        // A synchronous OkHttp POST with an empty form, made from the test thread, reads the
        // current ad data.
        Request request = new Request.Builder().url(MyInterface.ABVERTISING).post(new FormBody.Builder().build()).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        JSONObject page = new JSONObject(body).getJSONObject("data").getJSONArray("info").getJSONObject(0);
        // The first page in info must be the one with id 1, so the clickNum returned belongs to
        // that page.
        assertEquals("1", page.getString("id"));
        return page.getString("clickNum");
    }
}
