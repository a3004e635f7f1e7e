/*
 * Builds both wheels in setViewType. Both wheels share one change listener, so a change on either
 * calls notifySelected, which reads the current index of each wheel and turns them back into a
 * date. firstYear is the state that links the two steps: index i of the year wheel is always year
 * firstYear + i. Calling setViewType again drops the old wheels and their selections and starts
 * over on today. The initial selection is never reported, because PickerView.setSelected does not
 * notify.
 */
package com.dortezo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dortezo.app.widget.OnPickerChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A year wheel and a month wheel side by side (view type 1, the type the resume screens use).
 * Starts on the current year and month; whenever a wheel changes it reports the first day of the
 * chosen month, 00:00 local time, in millis.
 */
public class PickTimeView extends LinearLayout {

    /**
     * If the current year is Y, the year wheel runs from Y-80 to Y: 81 items, with Y at index 80.
     */
    private static final int YEARS_BACK = 80;

    public interface onSelectedChangeListener {
        void onSelected(PickTimeView view, long timeMillis);
    }

    private PickerView yearPicker;
    private PickerView monthPicker;
    /**
     * The year at index 0 of the year wheel. It is recomputed on every setViewType, so the
     * index-to-year mapping follows the clock at the time the wheels were built.
     */
    private int firstYear;
    private onSelectedChangeListener listener;

    public PickTimeView(Context context) {
        this(context, null);
    }

    public PickTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setViewType(1);
    }

    /** Type 1: year and month. */
    public void setViewType(int type) {
        // Without this, a repeated call would append a second pair of wheels instead of replacing
        // the first.
        removeAllViews();
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        firstYear = thisYear - YEARS_BACK;

        List<String> years = new ArrayList<>();
        for (int y = firstYear; y <= thisYear; y++) {
            years.add(y + "年");
        }
        List<String> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            // Labels are zero-padded to two digits. Index 0 is January, which matches the
            // zero-based Calendar.MONTH, so a wheel index can go straight into Calendar.set.
            months.add((m < 10 ? "0" : "") + m + "月");
        }

        // Ignores oldVal and newVal and reads both wheels instead, so one listener serves either
        // wheel.
        OnPickerChangedListener changed = new OnPickerChangedListener() {
            @Override
            public void onChanged(PickerView picker, int oldVal, int newVal) {
                notifySelected();
            }
        };
        yearPicker = new PickerView(getContext());
        yearPicker.setData(years);
        // thisYear - firstYear is always 80, the last item, so the wheel opens on the current
        // year.
        yearPicker.setSelected(thisYear - firstYear);
        yearPicker.setOnPickerChangedListener(changed);
        // Width 0 with weight 1 on both wheels splits the row evenly between them.
        addView(yearPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        monthPicker = new PickerView(getContext());
        monthPicker.setData(months);
        monthPicker.setSelected(now.get(Calendar.MONTH));
        monthPicker.setOnPickerChangedListener(changed);
        addView(monthPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setOnSelectedChangeListener(onSelectedChangeListener l) {
        listener = l;
    }

    private void notifySelected() {
        if (listener == null) {
            return;
        }
        // clear() drops the current time of day. Without it the result would keep the hour,
        // minute, second and millis of now. Example: with year index 78 and month index 2, the
        // result is 1 March of Y-2 at 00:00.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(firstYear + yearPicker.getSelected(), monthPicker.getSelected(), 1);
        listener.onSelected(this, c.getTimeInMillis());
    }
}
