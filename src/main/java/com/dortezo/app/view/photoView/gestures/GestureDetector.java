/*
 * Contract for feeding MotionEvents to a detector that reports recognized gestures to an
 * OnGestureListener.
 */
package com.dortezo.app.view.photoView.gestures;

import android.view.MotionEvent;

/**
 * 手势检测的接口
 */
public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);

    boolean isScaling();

}
