/*
 * Settings screen for checking for updates, changing the password or phone number, reading the
 * about and contact texts, and logging out. onCreate routes every row to one click handler, and
 * onClick picks the action by view id. The password and phone rows first pass through isLogin,
 * which sends the user to LoginActivity when no uid is stored. Each server call is an OkHttpUtils
 * form POST with a token and a time-based "key". Its callback parses the reply and shows a toast,
 * updates SharePrefUtil, or builds a centered dialog through showCenterDialog. Login state comes
 * only from the "uid" preference, where an empty string means logged out.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.entity.VersionInfo;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MD5Util;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.PhoneOrEmailUtils;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.utils.versionutils.CheckUpdateUtils;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * 设置：检查更新、修改密码、修改手机号、关于我们、联系我们、退出登录
 */
public class SetActivity extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    /**
     * Each row is a clickable container, and its id selects the branch in onClick.
     */
    private RelativeLayout lay_update, lay_password, lay_phone, lay_about, lay_relation;
    /**
     * tv_logout is shown or hidden again on every onResume, depending on whether a uid is stored.
     */
    private TextView tv_version, tv_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView or Android throws, so the title
        // bar is removed before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lay_update = (RelativeLayout) findViewById(R.id.lay_update);
        lay_password = (RelativeLayout) findViewById(R.id.lay_password);
        lay_phone = (RelativeLayout) findViewById(R.id.lay_phone);
        lay_about = (RelativeLayout) findViewById(R.id.lay_about);
        lay_relation = (RelativeLayout) findViewById(R.id.lay_relation);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        // Shows the value from CheckUpdateUtils.getVersionCode after the fixed prefix text.
        tv_version.setText("当前版本" + CheckUpdateUtils.getVersionCode(this));
        iv_back.setOnClickListener(this);
        lay_update.setOnClickListener(this);
        lay_password.setOnClickListener(this);
        lay_phone.setOnClickListener(this);
        lay_about.setOnClickListener(this);
        lay_relation.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
    }

    /**
     * Runs on every return to this screen, not just the first start, so the logout entry shows up
     * once the user comes back from LoginActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so the analytics page session opens and
        // closes with the screen.
        MobclickAgent.onResume(this);
        // 未登录时没有"退出登录"
        tv_logout.setVisibility(SharePrefUtil.getString("uid").equals("") ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lay_update://检查更新
                CheckUpdateUtils.checkUpdate(this, true);
                break;
            case R.id.lay_password://修改密码
                // isLogin both tests and reacts: when it returns false it has already shown the
                // prompt and opened LoginActivity, so this branch only skips the dialog.
                if (isLogin()) {
                    showPasswordDialog();
                }
                break;
            case R.id.lay_phone://修改手机号
                if (isLogin()) {
                    showPhoneDialog();
                }
                break;
            case R.id.lay_about://关于我们
                initAbout();
                break;
            case R.id.lay_relation://联系我们
                initRelation();
                break;
            case R.id.tv_logout://退出登录
                // Logout blanks every stored account string and resets "user" to 0. The empty uid
                // is what isLogin and onResume read as logged out.
                SharePrefUtil.putString("uid", "");
                SharePrefUtil.putString("username", "");
                SharePrefUtil.putString("uuid", "");
                SharePrefUtil.putString("logo", "");
                SharePrefUtil.putString("name", "");
                SharePrefUtil.putString("password", "");
                SharePrefUtil.putInt("user", 0);
                // commit is called once, after all seven puts, the same put-then-commit pattern
                // used after every preference write in this class.
                SharePrefUtil.commit();
                Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show();
                // 首页按用户类型建"我的"页，退出后重建首页
                startActivity(new Intent(this, HometActivity.class));
                // startActivity only queues the launch, so the new home screen does not exist yet.
                // The home screen held in the static field, if any, is finished here so that only
                // the rebuilt one remains.
                if (HometActivity.homeActivity != null) {
                    HometActivity.homeActivity.finish();
                }
                // Finishing settings last removes it from the back stack, so pressing back on the
                // new home screen does not return here.
                finish();
                break;
        }
    }

    /**
     * Returns true when a uid is stored. Otherwise it shows a login prompt, opens LoginActivity
     * and returns false, so callers only need to skip their own action.
     */
    private boolean isLogin() {
        if (SharePrefUtil.getString("uid").equals("")) {
            Toast.makeText(this, "请您先登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        }
        return true;
    }

    /**
     * Builds and shows a centered MyDialogStyle dialog around the given view that closes on an
     * outside touch. The returned dialog is already visible, so callers only attach button
     * listeners to views inside it.
     */
    private Dialog showCenterDialog(View view) {
        Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        // The window attributes are read and written back after show(), with width and height set
        // to wrap content, so the dialog takes the size of the inflated view.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Returns a listener that only closes the given dialog. It serves every button here that has
     * nothing else to do.
     */
    private View.OnClickListener dismiss(final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
    }

    //关于我们（网页）
    private void initAbout() {
        // The reply body is used directly as HTML, so the dialog is inflated and shown only after
        // the response arrives. The "key" parameter is the current time in milliseconds as text,
        // so it differs from request to request; every request in this class sends it with the
        // token.
        OkHttpUtils.post()
                .url(MyInterface.ABOUT_US)
                .addParams("id", "about_us")
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        View view = View.inflate(SetActivity.this, R.layout.dialog_about, null);
                        WebView webView = (WebView) view.findViewById(R.id.webView);
                        // MyInterface.POST is passed as the base URL, so relative image and link
                        // paths in the returned HTML resolve against it.
                        webView.loadDataWithBaseURL(MyInterface.POST, response, "text/html", "UTF-8", null);
                        Dialog dialog = showCenterDialog(view);
                        view.findViewById(R.id.tv_true).setOnClickListener(dismiss(dialog));
                    }
                });
    }

    //联系我们（data.value 为联系方式）
    private void initRelation() {
        // The reply is parsed twice: first whole, as GetCode for status and message, then its
        // "data" object alone, as VersionInfo, whose value is the contact text placed in the
        // dialog.
        OkHttpUtils.post()
                .url(MyInterface.RELATION_US)
                .addParams("id", "relation_us")
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("联系我们", response);
                        GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                        // Only a status of "10001" goes on. Any other status shows the server's
                        // message and returns without a dialog.
                        if (!data.getStatus().equals("10001")) {
                            Toast.makeText(SetActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        VersionInfo info = null;
                        // optString gives an empty string when "data" is missing. Any exception
                        // while parsing it is caught and leaves info null.
                        try {
                            info = JsonUtil.getJsonData(new JSONObject(response).optString("data"), VersionInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A null info ends the callback without a dialog or a message.
                        if (info == null) {
                            return;
                        }
                        View view = View.inflate(SetActivity.this, R.layout.dialog_callphone, null);
                        ((TextView) view.findViewById(R.id.tv_message)).setText(info.getValue());
                        Dialog dialog = showCenterDialog(view);
                        // Both buttons only close the dialog; nothing is dialed from here.
                        view.findViewById(R.id.tv_true).setOnClickListener(dismiss(dialog));
                        view.findViewById(R.id.tv_cancel).setOnClickListener(dismiss(dialog));
                    }
                });
    }

    //修改密码
    private void showPasswordDialog() {
        // Validation runs on confirm in a fixed order: an empty field, then the new password's
        // length, then whether the repeat matches. Only the first failing check is reported.
        View view = View.inflate(this, R.layout.dialog_password, null);
        final EditText et_old = (EditText) view.findViewById(R.id.et_old_password);
        final EditText et_new = (EditText) view.findViewById(R.id.et_new_password);
        final EditText et_again = (EditText) view.findViewById(R.id.et_again_password);
        final Dialog dialog = showCenterDialog(view);
        view.findViewById(R.id.tv_cancel).setOnClickListener(dismiss(dialog));
        view.findViewById(R.id.tv_true).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String old = et_old.getText().toString();
                String pwd = et_new.getText().toString();
                if (old.equals("") || pwd.equals("") || et_again.getText().toString().equals("")) {
                    Toast.makeText(SetActivity.this, "请填写完整的信息", Toast.LENGTH_SHORT).show();
                } else if (pwd.length() < 6 || pwd.length() > 20) {
                    Toast.makeText(SetActivity.this, "请设置6-20位的密码", Toast.LENGTH_SHORT).show();
                } else if (!pwd.equals(et_again.getText().toString())) {
                    Toast.makeText(SetActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    // Both passwords are MD5-hashed here, so changePassword, and the request it
                    // sends, receive only the hashes.
                    changePassword(MD5Util.MD5(old), MD5Util.MD5(pwd), dialog);
                }
            }
        });
    }

    /**
     * The dialog is passed in so that it closes only after the server accepts the change. On any
     * other status it stays open with the typed values for another try.
     */
    private void changePassword(String oldPwd, final String pwd, final Dialog dialog) {
        OkHttpUtils.post()
                .url(MyInterface.CHANGE_PASSWORD)
                .addParams("uid", SharePrefUtil.getString("uid"))
                .addParams("oldPwd", oldPwd)
                .addParams("pwd", pwd)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("修改密码", response);
                        GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                        // The server message is shown on success and failure alike.
                        Toast.makeText(SetActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        if (data.getStatus().equals("10001")) {
                            // pwd is already the MD5 hash made in showPasswordDialog, so
                            // "password" is stored as that hash.
                            SharePrefUtil.putString("password", pwd);
                            SharePrefUtil.commit();
                            dialog.dismiss();
                        }
                    }
                });
    }

    //修改手机号
    private void showPhoneDialog() {
        // The dialog sends two separate requests: "get code" asks for a verification code for the
        // typed number, and confirm submits that number together with the code.
        View view = View.inflate(this, R.layout.dialog_phone, null);
        final EditText et_phone = (EditText) view.findViewById(R.id.et_phone);
        final EditText et_code = (EditText) view.findViewById(R.id.et_code);
        final Dialog dialog = showCenterDialog(view);
        view.findViewById(R.id.tv_cancel).setOnClickListener(dismiss(dialog));
        view.findViewById(R.id.tv_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code request goes out only when PhoneOrEmailUtils.isMobileNO accepts the
                // typed number.
                if (PhoneOrEmailUtils.isMobileNO(et_phone.getText().toString())) {
                    getCode(et_phone.getText().toString());
                } else {
                    Toast.makeText(SetActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.tv_true).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm checks the number again, then requires a non-empty code. Both values are
                // read from the fields at the moment of the tap.
                if (!PhoneOrEmailUtils.isMobileNO(et_phone.getText().toString())) {
                    Toast.makeText(SetActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else if (et_code.getText().toString().equals("")) {
                    Toast.makeText(SetActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    changePhone(et_phone.getText().toString(), et_code.getText().toString(), dialog);
                }
            }
        });
    }

    private void getCode(String phone) {
        // "type" is sent as the fixed value shown. A status of "10001" gets a fixed confirmation
        // toast, and any other status shows the server's message.
        OkHttpUtils.post()
                .url(MyInterface.GET_CODE)
                .addParams("phone", phone)
                .addParams("type", "4")
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                        if (data.getStatus().equals("10001")) {
                            Toast.makeText(SetActivity.this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SetActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The new number is sent as "userName". On success the same number replaces the stored
     * "username", and the dialog closes; otherwise it stays open.
     */
    private void changePhone(final String phone, String code, final Dialog dialog) {
        OkHttpUtils.post()
                .url(MyInterface.CHANGE_PHONE)
                .addParams("uid", SharePrefUtil.getString("uid"))
                .addParams("userName", phone)
                .addParams("code", code)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("修改手机号", response);
                        GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                        // The server message is shown whether or not the change succeeded.
                        Toast.makeText(SetActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        if (data.getStatus().equals("10001")) {
                            SharePrefUtil.putString("username", phone);
                            SharePrefUtil.commit();
                            dialog.dismiss();
                        }
                    }
                });
    }
}
