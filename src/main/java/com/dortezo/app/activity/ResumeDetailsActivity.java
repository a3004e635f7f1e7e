/*
 * Displays a resume entirely from intent extras supplied by the screen that opens it; the head
 * image is the only thing fetched. onCreate binds the views first, then initData copies each extra
 * into its TextView and loads the picture.
 */
package com.dortezo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.dortezo.app.R;
import com.dortezo.app.application.BaseApplication;
import com.dortezo.app.utils.StatusBarUtils;
import com.dortezo.app.view.CircleImageView;
import com.dortezo.app.widget.MyInterface;

/**
 * 简历详情：显示调用方传来的简历内容
 */
public class ResumeDetailsActivity extends Activity {
    private ImageView iv_back;
    private CircleImageView iv_head;
    private TextView tv_title, tv_job, tv_name, tv_sex, tv_birth, tv_workDate, tv_phone, tv_time, tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumedetails);
        BaseApplication.getInstance().addActivity(this);
        StatusBarUtils.setStartBarWhite(this);

        initView();
        // initData must follow initView, since it writes into the views found there.
        initData();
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

    private void initData() {
        // Each text comes from a string extra; a missing extra gives null, which TextView shows as
        // empty text.
        tv_title.setText(getIntent().getStringExtra("resumeTitle"));
        tv_job.setText(getIntent().getStringExtra("item_name"));
        tv_name.setText(getIntent().getStringExtra("realName"));
        String sex = getIntent().getStringExtra("sex");
        // sex arrives as a code: "1" shows 男 and "2" shows 女; any other value, including a missing
        // extra, keeps the layout's text.
        if ("1".equals(sex)) {
            tv_sex.setText("男");
        } else if ("2".equals(sex)) {
            tv_sex.setText("女");
        }
        tv_birth.setText(getIntent().getStringExtra("birthDate"));
        tv_workDate.setText(getIntent().getStringExtra("workDate"));
        tv_phone.setText(getIntent().getStringExtra("phone"));
        tv_time.setText(getIntent().getStringExtra("createTime"));
        tv_content.setText(getIntent().getStringExtra("content"));
        // The head image URL is MyInterface.POST plus the logoPath extra; icon_logo shows while
        // loading and if the load fails.
        Picasso.with(this)
                .load(MyInterface.POST + getIntent().getStringExtra("logoPath"))
                .placeholder(R.mipmap.icon_logo)
                .error(R.mipmap.icon_logo)
                .into(iv_head);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_job = (TextView) findViewById(R.id.tv_job);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birth = (TextView) findViewById(R.id.tv_birth);
        tv_workDate = (TextView) findViewById(R.id.tv_workDate);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
