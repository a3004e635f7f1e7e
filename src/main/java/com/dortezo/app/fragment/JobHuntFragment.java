/*
 * Shows a screen whose issue button opens the job-hunt posting screen for a logged-in user, and
 * otherwise shows a login prompt toast and opens the login screen.
 */
package com.dortezo.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dortezo.app.R;
import com.dortezo.app.activity.IssueJobHuntActivity;
import com.dortezo.app.activity.LoginActivity;
import com.dortezo.app.utils.SharePrefUtil;

/**
 * 服务 行业入驻/招聘求职 找人脉
 */

public class JobHuntFragment extends Fragment {
    private TextView tv_issue;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not applied.
        View view = inflater.inflate(R.layout.fragment_job,null);
        initView(view);
        return view;
    }

    private void initView(View v) {
        tv_issue = v.findViewById(R.id.tv_issue);
        tv_issue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored uid means no user is logged in, so the button sends the user to
                // the login screen first.
                if (!SharePrefUtil.getString("uid").equals("")){
                    Intent intent = new Intent(getActivity(), IssueJobHuntActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(getActivity(), "请您先登录", Toast.LENGTH_SHORT).show();
                    Intent intent_logim = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent_logim);
                }
            }
        });
    }
}
