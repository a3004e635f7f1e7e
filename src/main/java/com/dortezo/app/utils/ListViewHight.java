/*
 * Sets a ListView's height to what all of its rows need, so it can sit inside a scrolling parent
 * without its own scrolling. It measures every row the adapter produces, adds the dividers and
 * padding, and writes the sum into the layout params.
 */
package com.dortezo.app.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 让 ListView（嵌在 ScrollView 里）的高度等于全部行的高度之和
 */
public class ListViewHight {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec;
        // Before the first layout the width is 0, so rows are measured with no width limit;
        // wrapping text may then measure shorter than on screen.
        if (listView.getWidth() > 0) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
        } else {
            widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Passing null builds a fresh row for every position, so the cost grows with the
            // adapter count.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, heightSpec);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // Example: 3 rows of 100 px, a 2 px divider and 10 px top and bottom padding give 300 +
        // 2×2 + 20 = 324 px; with 0 rows only the padding remains.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }
}
