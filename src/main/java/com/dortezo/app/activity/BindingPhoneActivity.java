/*
 * Lets a user arriving from a third-party login bind a phone number and password, then signs them
 * in. onCreate reads the third-party type and uuid from the launching Intent and wires the views.
 * Tapping the code button checks the phone, starts a 60-second TimeCount and posts a code request,
 * while the bind button checks the form before bindingPhone posts everything. A successful bind
 * writes the returned profile to SharePrefUtil, opens HometActivity and finishes this and several
 * other screens. TimeCount and getCode's callbacks share tv_get_code, which the countdown disables
 * until it finishes or a code request fails.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

//绑定手机页面
public class BindingPhoneActivity extends Activity implements View.OnClickListener
{
    private ImageView iv_back;
    private EditText et_phone,et_code,et_password;
    private TextView button,tv_get_code,tv_yhxy;
    private CheckBox checkBox;

    /**
     * Built once in initView and reused for every code request; while it runs, onTick keeps the
     * code button disabled, so a new request is only possible after onFinish has run, either at
     * the end of the countdown or when getCode's onError calls it.
     */
    private TimeCount timeCount;//倒计时class

    /**
     * Both defaults are replaced in onCreate by the "type" and "uuid" Intent extras, which become
     * null when the launcher did not supply them; bindingPhone posts both, and uuid is also saved
     * to preferences after a successful bind.
     */
    private String type = "";//三方登录类型
    private String uuid = "";//三方登录uuid

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindingphone);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);

        type = getIntent().getStringExtra("type");
        uuid = getIntent().getStringExtra("uuid");


        // initView looks up every view by id, so it only works after the layout above has been
        // set.
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so Umeng analytics can time each visit to this page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    private void initView()
    {
        // 60000 ms in total with a tick every 1000 ms drives the countdown label; tv_get_code is
        // only read when a tick fires, after it has been assigned below.
        timeCount = new TimeCount(60000, 1000);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_get_code = (TextView) findViewById(R.id.tv_get_codes);
        tv_yhxy = (TextView) findViewById(R.id.tv_yhxy);
        button = (TextView) findViewById(R.id.but_binding);

        // Only these four views get listeners; the checkbox is just read when the bind button is
        // tapped.
        tv_get_code.setOnClickListener(this);
        tv_yhxy.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_get_codes:
                // The timer starts before the request goes out, so the button is disabled at once;
                // getCode's onError undoes this if the request fails.
                if (PhoneOrEmailUtils.isMobileNO(et_phone.getText().toString()))
                {
                    timeCount.start();
                    getCode();
                }
                else
                {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.but_binding://绑定并登录
                // Checks run in order: all three fields non-empty, agreement box ticked, then
                // password length; only the first failed check shows its toast and nothing is
                // sent.
                if (!et_phone.getText().toString().equals("") && !et_code.getText().toString().equals("") && !et_password.getText().toString().equals(""))
                {
                    if (checkBox.isChecked())
                    {
                        // Length 6 to 20 inclusive, counted in chars: a 5-character password is
                        // rejected, 6 and 20 are accepted, 21 is rejected.
                        if (et_password.getText().toString().length()>=6&&et_password.getText().toString().length()<=20)
                        {
                            bindingPhone();
                        }
                        else
                        {
                            Toast.makeText(this, "请设置6-20位的密码", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(this, "请先同意用户协议", Toast.LENGTH_SHORT).show();
                    }

                }
                else
                {
                    Toast.makeText(this, "请填写完整的信息", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_yhxy://用户协议
                Intent intent = new Intent(this,AgreementActivity.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * 绑定手机号
     */

    private void bindingPhone()
    {
        // Posts the third-party uuid and type together with the phone, code and token; the
        // password is sent through MD5Util.MD5, not as typed.
        OkHttpUtils
                .post()
                .url(MyInterface.BINDING_PHONE)
                .addParams("uuid",uuid)
                .addParams("userName",et_phone.getText().toString())
                .addParams("code",et_code.getText().toString())
                .addParams("token",MyToken.getToken())
                .addParams("type",type)
                .addParams("pwd", MD5Util.MD5(et_password.getText().toString()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(BindingPhoneActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("绑定手机号", response);

                        Login data = JsonUtil.getJsonData(response, Login.class);
                        // Only status 10001 stores the session and leaves this screen; every other
                        // status, 20001 included, shows the server's msg and keeps the form open
                        // for another try.
                        if (data.getStatus().equals("10001"))
                        {
                            // Type "1" stores user 1 and any other returned type stores 2, so the
                            // preference only ever holds one of these two values from this screen.
                            if (data.getData().getInfo().getType().equals("1"))//1用户2专家
                            {
                                SharePrefUtil.putInt("user", 1);
                                SharePrefUtil.commit();
                            }
                            else
                            {
                                SharePrefUtil.putInt("user", 2);
                                SharePrefUtil.commit();
                            }

                            // uuid comes from the Intent, not the response; the other values,
                            // including the password as the server returns it, come from the
                            // returned info and are committed together.
                            SharePrefUtil.putString("uuid",uuid);
                            SharePrefUtil.putString("logo",data.getData().getInfo().getLogoPath());
                            SharePrefUtil.putString("name",data.getData().getInfo().getNickName());
                            SharePrefUtil.putString("username",data.getData().getInfo().getUserName());
                            SharePrefUtil.putString("password",data.getData().getInfo().getPwd());
                            SharePrefUtil.putString("uid",data.getData().getInfo().getId());
                            SharePrefUtil.commit();

                            // The home screen is started first, then every listed screen whose
                            // static reference is non-null is finished, and this screen is
                            // finished last.
                            Intent intent_home = new Intent(BindingPhoneActivity.this, HometActivity.class);
                            startActivity(intent_home);

                            if (LoginActivity.loginActivity != null)
                            {
                                LoginActivity.loginActivity.finish();
                            }
                            if (HometActivity.homeActivity!=null)
                            {
                                HometActivity.homeActivity.finish();
                            }
                            if (VideoDetailsActivity.videoDetailsActivity!=null)
                            {
                                VideoDetailsActivity.videoDetailsActivity.finish();
                            }
                            if (PictureDetailsActivity.pictureDetailsActivity!=null)
                            {
                                PictureDetailsActivity.pictureDetailsActivity.finish();
                            }
                            if (SpecialistDetailsActivity.specialistDetailsActivity!=null)
                            {
                                SpecialistDetailsActivity.specialistDetailsActivity.finish();
                            }
                            if (RecruitmentDetailsActivity.recruitmentDetailsActivity!=null)
                            {
                                RecruitmentDetailsActivity.recruitmentDetailsActivity.finish();
                            }
                            if (BusinessMessageActivity.businessMessageActivity !=null)
                            {
                                BusinessMessageActivity.businessMessageActivity.finish();
                            }

                            finish();
                        }
                        else if (data.getStatus().equals("20001"))
                        {
                            Toast.makeText(BindingPhoneActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(BindingPhoneActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * 倒计时
     */
    private class TimeCount extends CountDownTimer {
        /**
         * Being an inner class lets the countdown callbacks update this activity's tv_get_code
         * directly.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the button after the full countdown, or immediately when getCode's onError
            // calls this after cancel.
            tv_get_code.setText("重新发送");
            tv_get_code.setClickable(true);
            tv_get_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates the remaining time: with 45300 ms left the label reads
            // "45`s重获".
            tv_get_code.setText(millisUntilFinished / 1000 + "`s重获");
            tv_get_code.setClickable(false);
            tv_get_code.setEnabled(false);
        }
    }

    /**
     * 获取验证码
     */
    private void getCode()
    {
        OkHttpUtils
                .post()
                .url(MyInterface.GET_CODE)
                .addParams("phone",et_phone.getText().toString())
                .addParams("type","3")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(BindingPhoneActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        // cancel stops further ticks, then calling onFinish directly re-enables
                        // the button so the user can retry at once.
                        timeCount.cancel();
                        timeCount.onFinish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getcode", response);

                        GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                        // Only status 10001 is reported as sent; on any other status the countdown
                        // keeps running, so the user must wait it out before asking again.
                        if (data.getStatus().equals("10001"))
                        {
                            Toast.makeText(BindingPhoneActivity.this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(BindingPhoneActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
}
