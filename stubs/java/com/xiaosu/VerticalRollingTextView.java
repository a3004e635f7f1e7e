/* Stand-in for VerticalRollingTextView (com.xiaosu): a text view that shows one item of its adapter at a time and moves to the next every few seconds. */
package com.xiaosu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class VerticalRollingTextView extends TextView {

    public interface OnItemClickListener {
        void onItemClick(VerticalRollingTextView view, int index);
    }

    private static final long ROLL_INTERVAL_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DataSetAdapter<?> adapter;
    private int index;
    private OnItemClickListener itemClickListener;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 0) {
                index = (index + 1) % adapter.getCount();
                showCurrent();
            }
            handler.postDelayed(this, ROLL_INTERVAL_MS);
        }
    };

    public VerticalRollingTextView(Context context) {
        this(context, null);
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && adapter != null && adapter.getCount() > 0) {
                    itemClickListener.onItemClick(VerticalRollingTextView.this, index);
                }
            }
        });
    }

    public void setDataSetAdapter(DataSetAdapter<?> adapter) {
        this.adapter = adapter;
        index = 0;
        showCurrent();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Starts rolling to the next text every few seconds. */
    public void run() {
        handler.removeCallbacks(roll);
        showCurrent();
        handler.postDelayed(roll, ROLL_INTERVAL_MS);
    }

    public void stop() {
        handler.removeCallbacks(roll);
    }

    private void showCurrent() {
        if (adapter != null && adapter.getCount() > 0) {
            // The new text replaces the old one at once, without the vertical rolling animation
            // the real view shows when it moves to the next item.
            setText(adapter.getText(index));
        } else {
            setText("");
        }
    }
}
