/* Stand-in for wkvideoplayer (com.android.tedcoder): the player's control bar with a close button and a full-screen / small-screen switch. */
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MediaController extends LinearLayout {

    /** EXPAND = full screen, SHRINK = small screen. */
    public enum PageType {
        EXPAND, SHRINK
    }

    interface ControlListener {
        void onCloseClick();

        void onPageTypeClick();
    }

    private final TextView pageTypeButton;

    MediaController(Context context, final ControlListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x80000000);
        TextView close = button(context, "关闭");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseClick();
            }
        });
        pageTypeButton = button(context, "");
        pageTypeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPageTypeClick();
            }
        });
        addView(close);
        View space = new View(context);
        addView(space, new LayoutParams(0, 1, 1f));
        addView(pageTypeButton);
        setPageType(PageType.SHRINK);
    }

    private static TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    void setPageType(PageType pageType) {
        pageTypeButton.setText(pageType == PageType.EXPAND ? "退出全屏" : "全屏");
    }
}
