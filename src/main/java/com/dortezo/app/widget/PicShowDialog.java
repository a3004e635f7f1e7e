/*
 * The PagerAdapter creates a PhotoView for each page when the pager asks for it, starts a Picasso
 * load into it, and removes it again in destroyItem. The images list is read on every call, not
 * copied. A single tap on a picture reaches its click listener and dismisses the dialog. Swipes
 * still change pages because PhotoView hands touches back to its parent at 1x or at a side edge.
 */
package com.dortezo.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dortezo.app.bean.ImageInfo;
import com.dortezo.app.view.photoView.PhotoView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * A full-screen viewer: a ViewPager with one zoomable picture per ImageInfo (its full URL),
 * opened at the given index. A tap on a picture closes it.
 */
public class PicShowDialog extends Dialog {

    public PicShowDialog(Context context, final List<ImageInfo> images, int index) {
        // Full-screen black theme without a title bar.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager viewPager = new ViewPager(context);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its PhotoView itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                // The load is asynchronous; the page stays blank until the picture arrives.
                Picasso.with(container.getContext()).load(images.get(position).getUrl()).into(photoView);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // false jumps without the scroll animation. It comes after setAdapter because ViewPager
        // ignores setCurrentItem while it has no adapter.
        viewPager.setCurrentItem(index, false);
        setContentView(viewPager);
    }
}
