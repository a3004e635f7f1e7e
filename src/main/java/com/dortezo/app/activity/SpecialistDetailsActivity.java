/*
 * Shows one specialist's profile, chosen by the "id" extra, and lets the user call the specialist
 * or rate them. Profile details and comments are fetched on every resume, while the HTML
 * description is fetched once at creation; both callbacks write into views that initView must
 * already have looked up. The comment button opens the rating dialog only once is_zx is true and a
 * uid is stored. is_zx is set either by the details response or by the call confirmation. The
 * rating choice lives in state, and commitComment posts it and then reloads the details.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hdhz.hezisdk.HzSDK;
import com.hdhz.hezisdk.bean.HzSDKAppLinksBuilder;
import com.hdhz.hezisdk.bean.HzSDKBean;
import com.hdhz.hezisdk.listener.HzSDKListener;
import com.hdhz.hezisdk.views.HzSDKTriggerView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.adapter.SpeciallistCommentAdapter;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.entity.SpeciaDetailsEntity;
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

public class SpecialistDetailsActivity extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private ListView listView;
    private TextView bnt_consult, bnt_comment, tv_name, tv_phone, tv_qq, tv_wx;
    private SpeciallistCommentAdapter adapter;
    private List<SpeciaDetailsEntity.CommenttList> list = new ArrayList<>();
    private RelativeLayout lay_all_comment;
    /**
     * Set to each new instance in onCreate, so it holds the most recently created one; onClick
     * uses it as the context for the all-comments intent.
     */
    public static SpecialistDetailsActivity specialistDetailsActivity;
    /**
     * Filled from the launching intent in onCreate; a missing extra leaves it null. It is sent as
     * "id" by both fetches and as "specialistId" when a comment is posted.
     */
    private String id = "";
    /**
     * Selected rating: "1" good, "2" medium, "3" bad, "" when none is chosen. It is sent unchanged
     * as the "state" parameter and reset to "" when a rating dialog opens and after a successful
     * submit.
     */
    private String state = "";
    /**
     * Contact number from the last successful details response; callPhone dials only while this is
     * non-empty.
     */
    private String phone = "";
    private ImageView iv_image;
    private WebView webView;
    /**
     * Gates rating. It becomes true when the details report isComment other than "0", or when the
     * user confirms a call; nothing here sets it back to false.
     */
    private boolean is_zx = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, which is why this
        // precedes both super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialistdetails);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);
        specialistDetailsActivity = this;
        id = getIntent().getStringExtra("id");
        // Views are bound before either request starts, so the asynchronous callbacks never meet
        // unassigned fields.
        initView();
        initWebData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Refetching on every resume means that coming back from AllZJCommentActivity or
        // LoginActivity shows current details and comments.
        initData();

    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Posts token, a millisecond timestamp as key, and id. On status "10001" it fills the text
     * fields, replaces the comment list, sets phone and loads the logo. Any other status toasts
     * the server's message. Network errors are ignored, leaving the screen as it was.
     */
    private void initData() {
        OkHttpUtils
                .post()
                .url(MyInterface.SPECIA_DETAILS)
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
                        Log.d("专家详情",response);
                        SpeciaDetailsEntity entity = JsonUtil.getJsonData(response, SpeciaDetailsEntity.class);
                        if (entity.getStatus().equals("10001")) {
                            tv_name.setText(entity.getData().getInfo().getNickName());
                            tv_phone.setText("手机号："+entity.getData().getInfo().getContact());
                            tv_qq.setText("Q Q 号："+entity.getData().getInfo().getImInfo());
                            tv_wx.setText("微信号："+entity.getData().getInfo().getWechat());
                            // Only a non-"0" value changes the flag; a "0" leaves an earlier true
                            // from callPhone in place.
                            if(!entity.getData().getInfo().getIsComment().equals("0")) {
                                //是否有咨询
                                is_zx = true;
                            }
                            // The field now points at the response's list, so the new adapter and
                            // the later list.clear in commitComment both act on this same object.
                            list = entity.getData().getInfo().getCommenttList();
                            adapter = new SpeciallistCommentAdapter(SpecialistDetailsActivity.this, list);
                            listView.setAdapter(adapter);
                            // Sizes the list view from its children, so it has to run after
                            // setAdapter has supplied them.
                            ListViewHight.setListViewHeightBasedOnChildren(listView);
                            phone = entity.getData().getInfo().getContact();
                            // The image URL is the MyInterface.POST prefix joined to the logo
                            // path; img_test6 is shown while loading and if loading fails.
                            Picasso.with((SpecialistDetailsActivity.this)).load(MyInterface.POST + entity.getData().getInfo().getLogoPath())
                                    .placeholder(R.mipmap.img_test6)
                                    .error(R.mipmap.img_test6)
                                    .into(iv_image);
                        } else {
                            Toast.makeText(SpecialistDetailsActivity.this, entity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Runs once from onCreate. The response body is treated as an HTML page and loaded with
     * MyInterface.POST as its base URL, so relative links in it resolve against that address.
     * Request errors are ignored.
     */
    private void initWebData() {
        OkHttpUtils
                .post()
                .url(MyInterface.SPECIA_WEB)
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
                        Log.d("求职详情web", response);
                        webView.loadDataWithBaseURL(MyInterface.POST, response, "text/html", "UTF-8", null);
                        // Settings are changed after the load call: zoom is allowed and text is
                        // drawn at 80% of normal size.
                        WebSettings settings = webView.getSettings();
                        settings.setSupportZoom(true);
                        settings.setTextZoom(80);
                    }
                });
    }

    private void initView() {
        lay_all_comment = (RelativeLayout) findViewById(R.id.lay_all_comment);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        listView = (ListView) findViewById(R.id.listView_comment);
        bnt_consult = (TextView) findViewById(R.id.bnt_consult);
        bnt_comment = (TextView) findViewById(R.id.bnt_comment);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_wx = (TextView) findViewById(R.id.tv_wx);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        webView = (WebView) findViewById(R.id.webView);
        bnt_consult.setOnClickListener(this);
        bnt_comment.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        lay_all_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back finishes, the all-comments row opens AllZJCommentActivity with the same id, consult
        // opens the call dialog, and comment opens the rating dialog only if both checks below
        // pass.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lay_all_comment:
                Intent intent_comment = new Intent(specialistDetailsActivity, AllZJCommentActivity.class);
                intent_comment.putExtra("id", id);
                startActivity(intent_comment);
                break;
            case R.id.bnt_consult:
                showCallPhoneDialog();
                break;
            case R.id.bnt_comment:
                Log.d("is_zx",is_zx+"");
                // Rating is refused until is_zx is true; after that an empty stored uid sends the
                // user to LoginActivity instead of opening the dialog.
                if(!is_zx){
                    Toast.makeText(this,"咨询后方可评价",Toast.LENGTH_SHORT).show();
                }else {
                if (!SharePrefUtil.getString("uid").equals("")){
                    showMyDialog();
                }else{
                    Toast.makeText(this,"请您先登录再评价",Toast.LENGTH_SHORT).show();
                    Intent intent_logim = new Intent(this,LoginActivity.class);
                    startActivity(intent_logim);
                }

            }
                break;
        }
    }
    /**
     * Centred confirmation dialog. Confirm calls callPhone and then dismisses; cancel or a touch
     * outside only dismisses.
     */
    private void  showCallPhoneDialog(){
        View view = View.inflate(this, R.layout.dialog_callphone, null);
        final TextView tv_true = (TextView) view.findViewById(R.id.tv_true);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);//创建Dialog并设置样式主题
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.show();
        // Width and height are set on the window after show(), so wrap-content replaces whatever
        // size the dialog style gives.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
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
     * Rating dialog. The three boxes act as one choice: checking one unchecks the other two, and
     * unchecking any box clears state. Each dialog starts with no box checked and no rating.
     */
    private void showMyDialog() {
        state = "";
        View view = View.inflate(this, R.layout.dialog_comment, null);
        final TextView tv_finish = (TextView) view.findViewById(R.id.tv_finish);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final CheckBox checkBox_good = (CheckBox) view.findViewById(R.id.checkBox_good);
        final CheckBox checkBox_medium = (CheckBox) view.findViewById(R.id.checkBox_medium);
        final CheckBox checkBox_bad = (CheckBox) view.findViewById(R.id.checkBox_bad);
        LinearLayout lay_good = (LinearLayout) view.findViewById(R.id.lay_good);
        LinearLayout lay_mediu = (LinearLayout) view.findViewById(R.id.lay_mediu);
        LinearLayout lay_bad = (LinearLayout) view.findViewById(R.id.lay_bad);
        final EditText et_comment = (EditText) view.findViewById(R.id.et_comment);
        // Unchecking the other boxes fires their listeners, which set state to "". For example,
        // checking good while medium is checked runs medium's listener (state ""), and only then
        // does this line set "1", so the assignment must stay after the setChecked calls.
        checkBox_good.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkBox_medium.setChecked(false);
                    checkBox_bad.setChecked(false);
                    state = "1";
                } else {
                    state = "";
                }
            }
        });
        checkBox_medium.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    checkBox_good.setChecked(false);
                    checkBox_bad.setChecked(false);
                    state = "2";
                } else {
                    state = "";
                }
            }
        });
        checkBox_bad.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    checkBox_good.setChecked(false);
                    checkBox_medium.setChecked(false);
                    state = "3";
                } else {
                    state = "";
                }
            }
        });
        // Tapping a row toggles its box. setChecked fires the box listener, which has already set
        // state to the same value, so the explicit assignment here gives the same result.
        lay_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox_good.isChecked()) {
                    checkBox_good.setChecked(false);
                    state = "";
                } else {
                    checkBox_good.setChecked(true);
                    state = "1";
                }
            }
        });
        lay_mediu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox_medium.isChecked()) {
                    checkBox_medium.setChecked(false);
                    state = "";
                } else {
                    checkBox_medium.setChecked(true);
                    state = "2";
                }
            }
        });
        lay_bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox_bad.isChecked()) {
                    checkBox_bad.setChecked(false);
                    state = "";
                } else {
                    checkBox_bad.setChecked(true);
                    state = "3";
                }
            }
        });

        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);//创建Dialog并设置样式主题
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // BOTTOM is set before show, but the CENTER call below replaces it, so the dialog ends up
        // centred with full width and content height.
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        // Checks the text first and the rating second. Either failure only shows a toast and
        // leaves the dialog open with its input; only when both are filled does commitComment run.
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_comment.getText().toString().equals("")) {
                    Toast.makeText(SpecialistDetailsActivity.this, "请填写评价内容", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("status", state);
                    if (state.equals("")) {
                        Toast.makeText(SpecialistDetailsActivity.this, "请选择评价", Toast.LENGTH_SHORT).show();
                    } else {
                        commitComment(et_comment, dialog);
                    }
                }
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
     * Posts state, the stored uid, the comment text, token, a timestamp key and the specialist id.
     * On status "10001" it resets state, closes the dialog, refreshes the comments and reports an
     * "evaluation" event to HzSDK. Any other status toasts the server message and keeps the dialog
     * open. Network errors are ignored.
     */
    private void commitComment(final EditText et_comment, final Dialog dialog) {
        OkHttpUtils
                .post()
                .url(MyInterface.SPECIA_COMMENT)
                .addParams("state", state)
                .addParams("uid", SharePrefUtil.getString("uid"))
                .addParams("content", et_comment.getText().toString())
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("specialistId", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("专家评论", response);
                        GetCode entity = JsonUtil.getJsonData(response, GetCode.class);
                        if (entity.getStatus().equals("10001")) {
                            state = "";
                            dialog.dismiss();
                            Toast.makeText(SpecialistDetailsActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
                            // Cleared right away so the old comments drop out of the shared list
                            // before initData replaces it; the list view is told at once.
                            list.clear();
                            // adapter is still null if no details response has succeeded yet, so
                            // the refresh is skipped in that case.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            initData();
                            //评价
                            HzSDKBean sdkBean = new HzSDKBean();
                            sdkBean.setEvent("evaluation");
                            sdkBean.setUserName(SharePrefUtil.getString("uid"));
                            sdkBean.setMobile(SharePrefUtil.getString("username"));
                            sdkBean.setHzSDKListener(new HzSDKListener() {
                                @Override
                                public void onWebViewShareClick(Context context, String shareUrl, String shareTitle, String shareContent, String shareImage, String callbackId) {
                                    HzSDKAppLinksBuilder appLinksBuilder = new HzSDKAppLinksBuilder();
                                    String deepLink = appLinksBuilder.build(context).configScheme("hzsdk://")
                                            .addCustomeParams("channle", "qq").addCustomeParams("page", "homePage").buildUrl(shareUrl);
                                    Log.e("deepLink===>", deepLink);
                                    SharePopActivity.startShareActivity(SpecialistDetailsActivity.this, shareUrl, shareTitle, shareContent, shareImage);
                                    HzSDK.getInstance().requestShareCallBack(context, callbackId, deepLink);
                                }
                                @Override
                                public void onWebViewFinish() {

                                }
                                @Override
                                public boolean onWebViewOpen(Context context, String url) {
                                    return true;
                                }
                                @Override
                                public boolean dismissWithTrigger(boolean show, HzSDKTriggerView view) {
                                    return true;
                                }
                                @Override
                                public void requestError(String msg) {
                                    Log.e(" trigger error msg==>", msg);
                                }
                            });
                            HzSDK.getInstance().trigger(SpecialistDetailsActivity.this, sdkBean);
                        } else {
                            Toast.makeText(SpecialistDetailsActivity.this, entity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Sets is_zx before the permission check, so even a request that is later denied unlocks
     * rating. Without CALL_PHONE it asks for the permission with request code 1 and returns;
     * onRequestPermissionsResult calls back in once it is granted. With the permission and a
     * non-empty phone it starts ACTION_CALL on "tel:" plus the number; an empty phone dials
     * nothing.
     */
    public void callPhone() {
        //判断是否具备拨打电话权限
        is_zx = true;
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            if (!phone.equals("")) {
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }

        }
    }


    /**
     * Code 1 matches the request made in callPhone. A grant re-enters callPhone, which now reaches
     * the dialing branch; an empty or denied result only shows a toast. Other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
