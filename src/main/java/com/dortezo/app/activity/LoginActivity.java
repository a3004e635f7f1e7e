/*
 * One screen switches between login, register and password reset by changing labels and visibility
 * rather than starting new activities. The mode field decides which request submit() sends: LOGIN,
 * REGISTER with an SMS code, or FORGET_PASSWORD, each carrying the MD5 of the password. Login and
 * register replies go through UserCallback, which stores the user in SharePrefUtil and opens
 * HometActivity with an extra naming the source. QQ login runs through the shared Tencent instance
 * into thirdLogin(). WeChat only sends an auth request, while thirdLogin() is public and the
 * static loginActivity points at the live instance. TimeCount drives the 60-second countdown on
 * the get-code button.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dortezo.app.R;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.entity.Login;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MD5Util;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.PhoneOrEmailUtils;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.widget.MyInterface;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import okhttp3.Call;

//登录 / 注册 / 忘记密码
public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this instance, so a
     * newer LoginActivity keeps its reference when an older one is destroyed.
     */
    public static LoginActivity loginActivity;
    /**
     * Created on the first onCreate in the process and reused after that; onActivityResult
     * forwards results to it.
     */
    public static Tencent mTencent;
    public static String mAppid = "YOUR_QQ_APP_ID";
    /**
     * These values are also indexes into the titles, buttons and hints arrays in setMode(), so
     * they must stay 0, 1 and 2 in this order.
     */
    private static final int MODE_LOGIN = 0, MODE_REGISTER = 1, MODE_FORGET = 2;
    private int mode = MODE_LOGIN;
    private EditText et_phone, et_code, et_password;
    private TextView tv_title, tv_get_code, tv_submit, tv_register, tv_forget, tv_to_login;
    private View lay_code, lay_three;
    private TimeCount timeCount;//倒计时class

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);
        loginActivity = this;
        if (mTencent == null) {
            mTencent = Tencent.createInstance(mAppid, this);
        }
        initView();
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

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks no longer touch the views of a destroyed activity.
        timeCount.cancel();
        if (loginActivity == this) {
            loginActivity = null;
        }
        super.onDestroy();
    }

    private void initView() {
        // 60000 ms in total, ticking every 1000 ms. Each tick shows whole seconds left, for
        // example 45300 ms left shows "45s重获".
        timeCount = new TimeCount(60000, 1000);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        tv_to_login = (TextView) findViewById(R.id.tv_to_login);
        lay_code = findViewById(R.id.lay_code);
        lay_three = findViewById(R.id.lay_three);

        // Every listed view routes to onClick(this), so a new button needs its id here and a case
        // in the switch.
        int[] ids = {R.id.iv_back, R.id.tv_get_code, R.id.tv_submit, R.id.tv_register, R.id.tv_forget,
                R.id.tv_to_login, R.id.tv_wechat, R.id.tv_qq, R.id.tv_yhxy};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_register://注册
                setMode(MODE_REGISTER);
                break;
            case R.id.tv_forget://忘记密码
                setMode(MODE_FORGET);
                break;
            case R.id.tv_to_login://去登录
                setMode(MODE_LOGIN);
                break;
            case R.id.tv_get_code:
                // The countdown starts before the reply arrives, so the button is disabled at
                // once; getCode()'s onError undoes this.
                if (PhoneOrEmailUtils.isMobileNO(et_phone.getText().toString())) {
                    timeCount.start();
                    getCode();
                } else {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.tv_wechat://微信登录
                SendAuth.Req req = new SendAuth.Req();
                // This only sends the request; no reply to it is handled in this class.
                req.scope = "snsapi_userinfo";
                req.state = "dortezo";
                BaseApplication.api.sendReq(req);
                break;
            case R.id.tv_qq://QQ登录
                mTencent.login(this, "all", new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        // The QQ response is cast to JSONObject and only its openid is used, sent
                        // as uuid with type "3".
                        thirdLogin("3", ((JSONObject) response).optString("openid"));
                    }

                    @Override
                    public void onError(UiError error) {
                        Toast.makeText(LoginActivity.this, "QQ登录失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(LoginActivity.this, "已取消登录", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.tv_yhxy://用户协议
                startActivity(new Intent(this, AgreementActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the IUiListener passed to mTencent.login() would not receive the
        // login result.
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancels the countdown and clears the password and code, so input typed for one mode is never
     * submitted in another. The phone number is kept.
     */
    private void setMode(int m) {
        mode = m;
        timeCount.cancel();
        tv_get_code.setText("获取验证码");
        tv_get_code.setEnabled(true);
        String[] titles = {"登录", "注册", "找回密码"};
        String[] buttons = {"登录", "注册", "重置密码"};
        String[] hints = {"请输入密码", "请设置6-20位的密码", "请设置6-20位的新密码"};
        tv_title.setText(titles[m]);
        tv_submit.setText(buttons[m]);
        et_password.setHint(hints[m]);
        et_password.setText("");
        et_code.setText("");
        // Login hides the code row and shows the third-party row and both mode links. Register and
        // forget show the code row and only the back-to-login link.
        lay_code.setVisibility(m == MODE_LOGIN ? View.GONE : View.VISIBLE);
        lay_three.setVisibility(m == MODE_LOGIN ? View.VISIBLE : View.GONE);
        tv_register.setVisibility(m == MODE_LOGIN ? View.VISIBLE : View.GONE);
        tv_forget.setVisibility(m == MODE_LOGIN ? View.VISIBLE : View.GONE);
        tv_to_login.setVisibility(m == MODE_LOGIN ? View.GONE : View.VISIBLE);
    }

    private void submit() {
        String phone = et_phone.getText().toString();
        String code = et_code.getText().toString();
        String password = et_password.getText().toString();
        // Checks run in order and only the first failure is shown: empty fields, then phone
        // format, then password length outside login. For example, a 5-character password is
        // rejected on register but sent on login.
        if (phone.equals("") || password.equals("") || (mode != MODE_LOGIN && code.equals(""))) {
            Toast.makeText(this, "请填写完整的信息", Toast.LENGTH_SHORT).show();
        } else if (!PhoneOrEmailUtils.isMobileNO(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (mode != MODE_LOGIN && (password.length() < 6 || password.length() > 20)) {
            Toast.makeText(this, "请设置6-20位的密码", Toast.LENGTH_SHORT).show();
        } else if (mode == MODE_LOGIN) {
            OkHttpUtils.post().url(MyInterface.LOGIN)
                    .addParams("token", MyToken.getToken())
                    .addParams("key", System.currentTimeMillis() + "")
                    .addParams("userName", phone)
                    .addParams("pwd", MD5Util.MD5(password))
                    .build()
                    .execute(new UserCallback("isFromLogin"));
        } else if (mode == MODE_REGISTER) {
            OkHttpUtils.post().url(MyInterface.REGISTER)
                    .addParams("token", MyToken.getToken())
                    .addParams("key", System.currentTimeMillis() + "")
                    .addParams("userName", phone)
                    .addParams("code", code)
                    .addParams("pwd", MD5Util.MD5(password))
                    .build()
                    .execute(new UserCallback("isFromRegister"));
        } else {
            // Reached only when mode is MODE_FORGET.
            forgetPassword(phone, code, password);
        }
    }

    /**
     * 三方登录（type 2 微信 / 3 QQ）：已绑定直接登录，未绑定去绑定手机号
     */
    public void thirdLogin(final String type, final String uuid) {
        // Reuses the LOGIN endpoint with type and uuid in place of userName and pwd. The subclass
        // intercepts status 10003 and passes every other reply to UserCallback's normal handling.
        OkHttpUtils.post().url(MyInterface.LOGIN)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("type", type)
                .addParams("uuid", uuid)
                .build()
                .execute(new UserCallback("isFromLogin") {
                    @Override
                    public void onResponse(String response, int id) {
                        Login data = JsonUtil.getJsonData(response, Login.class);
                        if (data.getStatus().equals("10003")) {//未绑定
                            Intent intent = new Intent(LoginActivity.this, BindingPhoneActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("uuid", uuid);
                            startActivity(intent);
                        } else {
                            // On 10001 the user is stored and the home screen opened; on any other
                            // status the message is shown.
                            super.onResponse(response, id);
                        }
                    }
                });
    }

    /**
     * LOGIN / REGISTER 的回复：保存用户，回首页（extra 标明来源）
     */
    private class UserCallback extends StringCallback {
        /**
         * Used as the key of a boolean true extra on the HometActivity intent, for example
         * "isFromLogin" -> true.
         */
        private final String from;

        UserCallback(String from) {
            this.from = from;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Toast.makeText(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.d("登录", response);
            Login data = JsonUtil.getJsonData(response, Login.class);
            if (data.getStatus().equals("10001")) {
                Login.Info info = data.getData().getInfo();
                // Any type other than "1" is stored as 2.
                SharePrefUtil.putInt("user", info.getType().equals("1") ? 1 : 2);//1用户2专家
                SharePrefUtil.putString("uid", info.getId());
                SharePrefUtil.putString("username", info.getUserName());
                SharePrefUtil.putString("logo", info.getLogoPath());
                SharePrefUtil.putString("name", info.getNickName());
                SharePrefUtil.putString("password", info.getPwd());
                SharePrefUtil.commit();

                Intent intent = new Intent(LoginActivity.this, HometActivity.class);
                intent.putExtra(from, true);
                // CLEAR_TOP with SINGLE_TOP reuses an existing HometActivity in the task and drops
                // the activities above it, instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(LoginActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void forgetPassword(String phone, String code, String password) {
        OkHttpUtils.post().url(MyInterface.FORGET_PASSWORD)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("userName", phone)
                .addParams("code", code)
                .addParams("pwd", MD5Util.MD5(password))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("忘记密码", response);
                        GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                        // The server message is shown on every reply. Only status 10001 returns to
                        // login mode, which also clears the password and code fields.
                        Toast.makeText(LoginActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        if (data.getStatus().equals("10001")) {
                            setMode(MODE_LOGIN);
                        }
                    }
                });
    }

    /**
     * 获取验证码（type 1 注册 / 2 忘记密码）
     */
    private void getCode() {
        OkHttpUtils.post().url(MyInterface.GET_CODE)
                .addParams("phone", et_phone.getText().toString())
                .addParams("type", mode == MODE_REGISTER ? "1" : "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        timeCount.cancel();
                        // cancel() alone would leave the button disabled with its last countdown
                        // text; calling onFinish() directly restores "重新发送" and enables the
                        // button.
                        timeCount.onFinish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getcode", response);
                        GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                        if (data.getStatus().equals("10001")) {
                            Toast.makeText(LoginActivity.this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 倒计时
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Runs both when the timer ends and when getCode()'s onError calls it directly.
            tv_get_code.setText("重新发送");
            tv_get_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_code.setText(millisUntilFinished / 1000 + "s重获");
            tv_get_code.setEnabled(false);
        }
    }
}
