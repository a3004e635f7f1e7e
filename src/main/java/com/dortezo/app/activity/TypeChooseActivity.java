/*
 * Lets a logged-in user pick supplier categories in a grid and save the choice to the server.
 * onCreate sends a user with an empty stored uid to LoginActivity and stops there. Otherwise it
 * binds the views and calls initData, which fetches the categories and builds the TypeEditAdapter.
 * The save button calls saveType only once that adapter exists; saveType posts the chosen
 * categories and closes the screen when the server reports success.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.adapter.TypeEditAdapter;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.entity.GetCode;
import com.dortezo.app.entity.SysType;
import com.dortezo.app.utils.JsonUtil;
import com.dortezo.app.utils.MyToken;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.widget.MyInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 选择供应商分类（保存后 SupplierFragment 在 onResume 里重新读取）
 */
public class TypeChooseActivity extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_save;
    private GridView gridView;
    private TypeEditAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_typechoose);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);
        //未登录时跳转到登录界面
        if (SharePrefUtil.getString("uid").equals("")) {
            Toast.makeText(this, "请您先登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // Returning here means the views are never bound and initData never runs, so the
            // adapter stays null.
            return;
        }
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_save = (TextView) findViewById(R.id.tv_save);
        gridView = (GridView) findViewById(R.id.gridView_type);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call below so the analytics session covers only
        // the time this screen is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initData() {
        // Posts type "1" with the token, a millisecond timestamp as key, and the uid. Network
        // errors are ignored, which leaves the grid empty and the adapter null, so save does
        // nothing.
        OkHttpUtils.post().url(MyInterface.TYPE)
                .addParams("type", "1")
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("uid", SharePrefUtil.getString("uid"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("供应商分类", response);
                        SysType data = JsonUtil.getJsonData(response, SysType.class);
                        // Status "10001" is the success code, and saveType checks for the same
                        // code.
                        if (data.getStatus().equals("10001")) {
                            // The adapter receives both data.getData().getInfo() and
                            // getUserList(), and later reports the chosen entries through
                            // getChooseType().
                            adapter = new TypeEditAdapter(TypeChooseActivity.this, data.getData().getInfo(), data.getData().getUserList());
                            gridView.setAdapter(adapter);
                        } else {
                            Toast.makeText(TypeChooseActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void saveType() {
        OkHttpUtils.post().url(MyInterface.EDIT_TYPE)
                .addParams("token", MyToken.getToken())
                .addParams("key", System.currentTimeMillis() + "")
                .addParams("uid", SharePrefUtil.getString("uid"))
                .addParams("texts", TextUtils.join(",", adapter.getChooseType()) + ",")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("保存分类", response);
                        GetCode data = JsonUtil.getJsonData(response, GetCode.class);
                        // The server message is shown whatever the status, so the user sees why a
                        // save failed.
                        Toast.makeText(TypeChooseActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        if (data.getStatus().equals("10001")) {
                            // The screen closes only on success, so after a failed save the user
                            // can change the choice and try again.
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                // 分类还没加载出来时没有可保存的内容
                if (adapter != null) {
                    saveType();
                }
                break;
        }
    }
}
