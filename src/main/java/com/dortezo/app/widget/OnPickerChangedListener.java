/*
 * Callback carrying the PickerView plus its old and new integer values.
 */
package com.dortezo.app.widget;

import com.dortezo.app.view.PickerView;

public interface OnPickerChangedListener  {

    void onChanged(PickerView picker, int oldVal, int newVal);
}
