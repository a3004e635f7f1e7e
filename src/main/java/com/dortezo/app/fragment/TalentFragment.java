/*
 * Hosts two pages in a MyViewPager: a RecruitmentFragment first, then a JobFragment when the
 * stored "user" int is 2, or a JobHuntFragment otherwise. Two header tabs switch pages without
 * animation and recolour themselves, and MyAdapter serves the pages from list.
 */
package com.dortezo.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortezo.app.R;
import com.dortezo.app.utils.SharePrefUtil;
import com.dortezo.app.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class TalentFragment extends Fragment{
    //控件
    private MyViewPager viewPager;
    //布局数组
    private int[] layouts = {R.id.lay_recruitment, R.id.lay_job};
    //字体数组
    private int[] texts = {R.id.tv_recruitment, R.id.tv_name};
    //图片数组
    private int[] images = {R.id.iv_recruitment, R.id.iv_job};
    //Fragment
    private List<Fragment> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_talent,null);
        initView(view);
        return view;
    }

    /**
     * Clears and refills list on every view creation, so it holds exactly two fragments, matching
     * the two entries in layouts, texts and images.
     */
    private void initView(final View view) {
        //控件初始化
        viewPager= (MyViewPager) view.findViewById(R.id.viewpage_talent);

        //添加Fragment
        RecruitmentFragment recruitmentFragment=new RecruitmentFragment();
        JobFragment jobFragment=new JobFragment();
        JobHuntFragment jobHuntFragment=new JobHuntFragment();

        list.clear();
        list.add(recruitmentFragment);
        // A stored "user" of 2 selects JobFragment as the second page, and any other value selects
        // JobHuntFragment.
        if (SharePrefUtil.getInt("user")==2) {
            list.add(jobFragment);
        } else {
            list.add(jobHuntFragment);
        }

        //点击事件
        for(int i=0;i<layouts.length;i++){
            // Tab i selects page i. The three id arrays are indexed alike, so tab 1 pairs lay_job
            // with tv_name and iv_job.
            final int ii=i;
            ((LinearLayout)view.findViewById(layouts[ii])).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击条目跟随滚动
                    viewPager.setCurrentItem(ii,false);

                    // The clicked tab shows its indicator with white text, and all the others hide
                    // theirs and use white2.
                    for(int j=0;j<layouts.length;j++){
                        //判断是否为点击的条目
                        if(j==ii){
                            //改变字体图片
                            (view.findViewById(images[ii])).setVisibility(View.VISIBLE);
                            ((TextView)view.findViewById(texts[ii])).setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
                        }
                        else{
                            (view.findViewById(images[j])).setVisibility(View.GONE);
                            ((TextView)view.findViewById(texts[j])).setTextColor(ContextCompat.getColor(getActivity(),R.color.white2));
                        }
                    }

                }
            });
        }

        //适配器
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        // With only two pages, a limit of one keeps both fragments created while switching.
        viewPager.setOffscreenPageLimit(1);
    }
    //适配器
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the instances held in list; FragmentPagerAdapter asks for a position only when
         * it has no fragment attached for it already.
         */
        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
