/*
 * A TextView that starts capped at three lines and can be opened to show all its text. It records
 * its line count once, at the first pre-draw, and setExpandable switches the cap between that
 * count plus one and three.
 */
package com.dortezo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class ExpandableTextView extends TextView {
    private final int MAX = 3;
    private int lines;

    private boolean expandablestatus = false;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取文本内容的行数
        init();
    }

    private void init() {
        ViewTreeObserver mViewTreeObserver = getViewTreeObserver();

        mViewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Self-removal means lines is sampled once; later text changes leave it unchanged.
                getViewTreeObserver().removeOnPreDrawListener(this);
                lines = getLineCount();
                return true;
            }
        });
        //初始化状态
        setExpandable(false);
    }

    /**
     * @param isExpand true::展开;false::收起
     */
    public void setExpandable(boolean isExpand) {
        if (isExpand) {
            // Before the first pre-draw lines is still 0, so expanding then caps the view at one
            // line.
            this.setMaxLines(lines + 1);
        } else {
            this.setMaxLines(MAX);
        }
        expandablestatus = isExpand;
    }

    /**
     * 返回是否收起 false::是收起
     */
    public boolean getExpandablestatus() {
        return expandablestatus;
    }

}
