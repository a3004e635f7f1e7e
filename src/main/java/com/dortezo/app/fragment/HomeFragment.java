/*
 * Hosts three child pages in a ViewPager beneath a row of three custom tabs. The layouts, texts
 * and images arrays are parallel: index i gives tab i's clickable layout, label and indicator, and
 * also the pager position of the fragment added i-th to list. Tab clicks move the pager, and the
 * pager's scroll callback also redraws the highlight. Either path leaves one tab with its
 * indicator shown and white text, and the other two with indicators gone and white2 text.
 */
package com.dortezo.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortezo.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 首页
 */
public class HomeFragment extends Fragment {

    /**
     * Holds the page fragments in tab order; MyAdapter serves pages straight from it.
     */
    private List<Fragment> list = new ArrayList<>();
    private ViewPager viewPager;

    private int[] layouts = {
            R.id.lay_industry,
            R.id.lay_message,
            R.id.lay_supplier};

    private int[] texts = {
            R.id.tv_industry,
            R.id.tv_message,
            R.id.tv_supplier};

    private int[] images = {
            R.id.iv_industry,
            R.id.iv_message,
            R.id.iv_supplier};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        initView(view);
        return view;
    }

    private void initView(final View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpage);

        IndustryFragment industryFragment = new IndustryFragment();
        MessageFragment messageFragment = new MessageFragment();
        SupplierFragment supplierFragment = new SupplierFragment();

        // Pages are added in tab order, so page index and tab index match. A rebuilt view starts
        // the list anew.
        list.clear();
        list.add(industryFragment);
        list.add(messageFragment);
        list.add(supplierFragment);

        // The bound 3 matches the length of each id array and the number of pages in list.
        for (int i = 0; i < 3; i++) {
            // ii copies i so that each click listener keeps its own tab index.
            final int ii = i;
            LinearLayout lay_tab = (LinearLayout) view.findViewById(layouts[i]);


            lay_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passing false switches the page without the slide animation.
                    viewPager.setCurrentItem(ii, false);

                    for(int i = 0; i < 3; i++){
                        if(i == ii){
                            ImageView iv = (ImageView) view.findViewById(images[ii]);
                            iv.setVisibility(View.VISIBLE);

                            TextView tv = (TextView) view.findViewById(texts[ii]);
                            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        }else{
                            ImageView iv = (ImageView) view.findViewById(images[i]);
                            iv.setVisibility(View.GONE);

                            TextView tv = (TextView) view.findViewById(texts[i]);
                            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white2));
                        }
                    }

                }
            });
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // position is the leftmost visible page, so while swiping from page 0 to 1 the
                // highlight stays on tab 0 until page 1 settles at offset 0, whereas swiping back
                // from 1 to 0 moves it to tab 0 as soon as page 0 comes into view.
                for(int i = 0; i < 3; i++){
                    if(position == i){
                        ImageView iv = (ImageView) view.findViewById(images[i]);
                        iv.setVisibility(View.VISIBLE);

                        TextView tv = (TextView) view.findViewById(texts[i]);
                        tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    }else{
                        ImageView iv = (ImageView) view.findViewById(images[i]);
                        iv.setVisibility(View.GONE);

                        TextView tv = (TextView) view.findViewById(texts[i]);
                        tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white2));
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Uses the child fragment manager, so the page fragments are managed by this fragment
        // rather than by the activity.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        // With three pages, a limit of 2 keeps them all alive: from page 0, pages 1 and 2 both lie
        // within two steps, so switching tabs does not tear down a page.
        viewPager.setOffscreenPageLimit(2);//设置几个界面的预加载
    }

    /**
     * FragmentPagerAdapter calls getItem only when its fragment manager has no fragment for a
     * position yet; getItem then returns the prebuilt instance from list.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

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
