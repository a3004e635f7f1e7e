/*
 * Builds a single PickerView of years in setViewType. Its change listener maps the new index back
 * to a year through firstYear and reports it to the optional listener. It uses the callback's
 * newVal rather than reading the wheel again. A repeated setViewType replaces the wheel and resets
 * it to the current year.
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
 * A year wheel (view type 1, the type the resume screens use for the work year). Starts on the
 * current year; whenever it changes it reports 1 January of the chosen year, 00:00 local time,
 * in millis.
 */
public class PickTimeView3 extends LinearLayout {

    private static final int YEARS_BACK = 80;

    public interface onSelectedChangeListener {
        void onSelected(PickTimeView3 view, long timeMillis);
    }

    private PickerView yearPicker;
    private int firstYear;
    private onSelectedChangeListener listener;

    public PickTimeView3(Context context) {
        this(context, null);
    }

    public PickTimeView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setViewType(1);
    }

    /** Type 1: year only. */
    public void setViewType(int type) {
        removeAllViews();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Index 0 is 80 years back, so index i is year firstYear + i, and the list holds 81 items.
        firstYear = thisYear - YEARS_BACK;
        List<String> years = new ArrayList<>();
        for (int y = firstYear; y <= thisYear; y++) {
            years.add(y + "年");
        }
        yearPicker = new PickerView(getContext());
        yearPicker.setData(years);
        // Index 80 is the current year. setSelected does not notify, so nothing is reported until
        // the user drags the wheel.
        yearPicker.setSelected(thisYear - firstYear);
        yearPicker.setOnPickerChangedListener(new OnPickerChangedListener() {
            @Override
            public void onChanged(PickerView picker, int oldVal, int newVal) {
                if (listener == null) {
                    return;
                }
                Calendar c = Calendar.getInstance();
                // Clearing first drops the time of day. Example: newVal 75 with current year Y
                // gives 1 January of Y-5 at 00:00.
                c.clear();
                c.set(firstYear + newVal, Calendar.JANUARY, 1);
                listener.onSelected(PickTimeView3.this, c.getTimeInMillis());
            }
        });
        addView(yearPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setOnSelectedChangeListener(onSelectedChangeListener l) {
        listener = l;
    }
}
