/*
 * Builds the whole layout in code in the constructor. setMessage can change the text at any time,
 * before or after show; until it is called the text is empty.
 */
package com.dortezo.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small waiting dialog: a spinning progress bar next to a message.
 */
public class DelayLoadDialog extends Dialog {

    private final TextView messageView;

    public DelayLoadDialog(Context context) {
        super(context);
        // The platform requires this before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp in pixels, used around the layout and as the gap between the spinner and the text.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(pad, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
