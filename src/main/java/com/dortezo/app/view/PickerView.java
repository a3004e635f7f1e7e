/*
 * Draws the items around `selected`, shifted by `offset`, the part of the drag in pixels not yet
 * turned into a whole-item step. onTouchEvent adds finger movement to offset and moves selected
 * one step each time offset passes half an item. So selected changes during the drag, but the
 * change listener fires once, on release, with the index from ACTION_DOWN and the final one. The
 * scroll listener gets a started call on the first real move and a finished call on release.
 * setData and setSelected clamp the index, reset offset and notify nobody.
 */
package com.dortezo.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortezo.app.widget.OnPickerChangedListener;
import com.dortezo.app.widget.OnPickerScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of strings: the selected item sits in the middle between two lines, its
 * neighbours above and below. Dragging moves the wheel one item per item height; on release it
 * snaps to the nearest item and reports a changed selection.
 */
public class PickerView extends View {

    /**
     * Measuring asks for five item heights. onDraw paints one more slot on each side, so items
     * partly dragged into view are drawn.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<String> data = new ArrayList<>();
    private int selected;
    /**
     * 40dp in pixels, fixed at construction. It is used both for drawing and for deciding when a
     * drag steps to the next item.
     */
    private final float itemHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // drag state
    private float lastY;
    /**
     * Pixels the wheel is shifted from rest. Between moves it stays within half an item, and it is
     * zero at either end of the list.
     */
    private float offset;
    /**
     * The selection at ACTION_DOWN, compared on release to decide whether a change is reported.
     */
    private int downSelected;
    private boolean scrolling;

    private OnPickerChangedListener changedListener;
    private OnPickerScrollListener scrollListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(density);
    }

    public void setData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // Keeps the old index if it still fits, else clamps it. For an empty list size-1 is -1, so
        // min gives -1 and max lifts it to 0. onDraw and onTouchEvent then skip the empty list.
        selected = Math.max(0, Math.min(selected, data.size() - 1));
        offset = 0;
        invalidate();
    }

    /** Selects an item without notifying the listeners. */
    public void setSelected(int index) {
        if (data.isEmpty()) {
            return;
        }
        // Example: index 99 on a 12-item list selects 11, and -3 selects 0. On an empty list the
        // call changes nothing.
        selected = Math.max(0, Math.min(index, data.size() - 1));
        offset = 0;
        invalidate();
    }

    public int getSelected() {
        return selected;
    }

    public void setOnPickerChangedListener(OnPickerChangedListener listener) {
        changedListener = listener;
    }

    public void setOnPickerScrollListener(OnPickerScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // resolveSize honours an exact or at-most parent spec; wrap_content gets the full five
        // rows, 200dp.
        int h = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);
        // Integer division gives 5/2 + 1 = 3, so seven slots from -3 to 3 are tried.
        int around = VISIBLE_ITEMS / 2 + 1;
        for (int i = -around; i <= around; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            // distance is 0 at the centre and reaches 1 at two item heights away or beyond.
            // Example: an item one row off-centre at rest has distance 0.5.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2f)));
            // Text shrinks from 0.5 to 0.35 of the item height and fades to alpha 102 at distance
            // 1. At distance 0.5 the size is 0.425 × itemHeight, alpha is 178, and the colour is
            // gray.
            textPaint.setTextSize(itemHeight * (0.5f - 0.15f * distance));
            textPaint.setColor(distance < 0.2f ? Color.BLACK : Color.GRAY);
            textPaint.setAlpha((int) (255 * (1f - 0.6f * distance)));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent + descent lowers the baseline
            // until the glyphs are centred on y.
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(data.get(index), centerX, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops scrolling or paging parents from taking over the vertical drag.
                    // Returning true below is what makes the view receive the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastY = event.getY();
                downSelected = selected;
                offset = 0;
                scrolling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                if (dy == 0) {
                    return true;
                }
                if (!scrolling) {
                    scrolling = true;
                    if (scrollListener != null) {
                        scrollListener.onScrollingStarted(this);
                    }
                }
                offset += dy;
                // finger up (negative offset) brings later items to the middle
                while (offset < -itemHeight / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += itemHeight;
                }
                // Loops, not ifs, because one fast move can cross several items. Example:
                // itemHeight 100 and offset -130 step selected up by one and leave offset at -30.
                while (offset > itemHeight / 2 && selected > 0) {
                    selected--;
                    offset -= itemHeight;
                }
                // At the first or last item, pulling further past the end is discarded, so the
                // wheel never shows empty space beyond its data.
                if ((selected == 0 && offset > 0) || (selected == data.size() - 1 && offset < 0)) {
                    offset = 0;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The loops keep offset within half an item, so selected is already the nearest
                // item. Dropping the offset snaps the wheel to it.
                offset = 0;
                invalidate();
                // Only the net change is reported: dragging away and back to the same item reports
                // nothing. ACTION_CANCEL reports like a release.
                if (selected != downSelected && changedListener != null) {
                    changedListener.onChanged(this, downSelected, selected);
                }
                if (scrolling) {
                    scrolling = false;
                    if (scrollListener != null) {
                        scrollListener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
