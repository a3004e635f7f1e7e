/*
 * Each event goes first to the platform ScaleGestureDetector, whose onScale forwards the factor
 * and focus to the listener. The mean position of the fingers still down is then compared with
 * lastX/lastY to give drag deltas. That anchor is reset whenever a finger is added or lifted, so a
 * change in finger count causes no jump. A VelocityTracker lives from ACTION_DOWN until ACTION_UP
 * or ACTION_CANCEL recycles it. isScaling lets both this class and the listener hold back drags
 * during a pinch.
 */
package com.dortezo.app.view.photoView.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns touches into drag, fling and pinch-scale callbacks: pinches through the platform
 * ScaleGestureDetector, drags by following the mean position of the fingers once it has moved
 * past the touch slop, and a fling when the fingers leave while dragging fast enough.
 */
public class ScaleDragGestureDetector implements GestureDetector {

    private final ScaleGestureDetector scaleDetector;
    private final float touchSlop;
    private final float minimumVelocity;
    /**
     * Optional: every callback checks it for null first.
     */
    private OnGestureListener listener;
    private VelocityTracker velocityTracker;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public ScaleDragGestureDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        // Non-finite factors are dropped here, so they never reach the listener.
                        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                            return false;
                        }
                        if (listener != null) {
                            listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                        }
                        // Returning true tells the platform detector the event was used, so the
                        // next factor is measured from this one.
                        return true;
                    }
                });
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // the finger going up is left out of the mean position
        int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int n = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != skip) {
                sumX += ev.getX(i);
                sumY += ev.getY(i);
                n++;
            }
        }
        // n is zero only if every pointer was skipped; then the primary pointer's position is
        // used. Example: fingers at x 100 and 300 give a mean of 200. When the one at 300 lifts,
        // this event's mean is 100, which becomes the new anchor.
        float x = n > 0 ? sumX / n : ev.getX();
        float y = n > 0 ? sumY / n : ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Frees a tracker left by a gesture that ended without UP or CANCEL.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                lastX = x;
                lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Re-anchoring here keeps the change in finger count from reading as a drag.
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                if (!dragging) {
                    // Until the slop is crossed, lastX/lastY stay at the down point, so the first
                    // onDrag carries all the movement so far. Example: with slop 16, a move of 10
                    // px is ignored, and a later total of 20 px starts dragging with onDrag(20,
                    // …).
                    dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                if (dragging) {
                    // The anchor still advances during a pinch, so the drag carries on without a
                    // jump once the pinch ends.
                    if (!isScaling() && listener != null) {
                        listener.onDrag(dx, dy);
                    }
                    lastX = x;
                    lastY = y;
                }
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    // 1000 gives pixels per second, the same unit as the minimum fling velocity it
                    // is compared with.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    float vy = velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= minimumVelocity && listener != null) {
                        listener.onFling(lastX, lastY, -vx, -vy);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Reached from ACTION_UP too, after the fling check, so the tracker is always
                // freed when a gesture ends.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                dragging = false;
                break;
            default:
                break;
        }
        // Always true, so the caller keeps forwarding the gesture.
        return true;
    }
}
