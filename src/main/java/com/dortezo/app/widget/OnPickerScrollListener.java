/*
 * Callbacks marking when a PickerView's scrolling starts and when it finishes.
 */
package com.dortezo.app.widget;

import com.dortezo.app.view.PickerView;

public interface OnPickerScrollListener {

    void onScrollingStarted(PickerView scrollView);

    void onScrollingFinished(PickerView scrollView);

}
