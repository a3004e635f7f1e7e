/*
 * Shows a list of image URLs as a picture carousel that advances on its own. Rolling happens only
 * when startRoll has been called and the view is attached to a window, so the rolling and attached
 * flags together decide whether rollTask is posted; attaching re-posts it and detaching removes
 * it. Each roll moves to the next page and wraps from the last to the first, the page-change
 * listener updates the dot views, and taps on a page go to the listener with that page's index.
 */
package com.dortezo.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dortezo.app.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * A picture carousel: a ViewPager of the given image URLs that moves to the next picture every
 * few seconds once startRoll() was called (wrapping from the last to the first) while it is
 * attached to a window. It marks the dot of the current picture with R.mipmap.dot_focus and the
 * others with R.mipmap.dot_normal, and reports taps with the index of the picture.
 */
public class LooperViewPager extends FrameLayout {

    /**
     * Used both for the first step after starting or attaching and between later steps.
     */
    private static final long ROLL_DELAY_MS = 3000;

    public interface OnMyClickListener {
        void onClick(View v, int position);
    }

    /**
     * Supplied by the caller and only restyled here; the dots list should be in page order, since
     * dot i is marked when page i is selected.
     */
    private final List<View> dots;
    private final List<String> imageUrls;
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by startRoll and never cleared, so the carousel resumes each time it is attached again.
     */
    private boolean rolling;
    private boolean attached;
    private OnMyClickListener onMyClickListener;

    /**
     * Re-posts itself each time it runs, so once posted it keeps running until removeCallbacks
     * stops it.
     */
    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            int count = imageUrls.size();
            if (count > 1) {
                // With 3 images the index goes 0, 1, 2, then (2+1) % 3 = 0; with 0 or 1 images it
                // does not move but keeps re-posting.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            handler.postDelayed(this, ROLL_DELAY_MS);
        }
    };

    /**
     * The URL list is kept by reference, and no notifyDataSetChanged is called here, so changing
     * it after construction does not refresh the pager.
     */
    public LooperViewPager(Context context, List<View> dots, List<String> imageUrls) {
        super(context);
        this.dots = dots;
        this.imageUrls = imageUrls;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new ImageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Marks only the dot whose index equals the selected page; a dot list longer or
                // shorter than the image list leaves some dots or pages unmatched.
                for (int i = 0; i < LooperViewPager.this.dots.size(); i++) {
                    LooperViewPager.this.dots.get(i).setBackgroundResource(
                            i == position ? R.mipmap.dot_focus : R.mipmap.dot_normal);
                }
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * May be called before attachment; then it only sets the flag and onAttachedToWindow starts
     * the roll.
     */
    public void startRoll() {
        rolling = true;
        // Removing first ensures repeated calls never leave two copies of rollTask posted.
        handler.removeCallbacks(rollTask);
        if (attached) {
            handler.postDelayed(rollTask, ROLL_DELAY_MS);
        }
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        onMyClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (rolling) {
            handler.removeCallbacks(rollTask);
            handler.postDelayed(rollTask, ROLL_DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        handler.removeCallbacks(rollTask);
        super.onDetachedFromWindow();
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Picasso loads the image in the background and sets it on the view when it arrives.
            Picasso.with(container.getContext()).load(imageUrls.get(position)).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMyClickListener != null) {
                        onMyClickListener.onClick(v, position);
                    }
                }
            });
            // The view must be added to the container and also returned, because isViewFromObject
            // compares the two by identity.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
