/* Stand-in for the HzSDK ad SDK (com.hdhz.hezisdk): the floating view an ad event shows; onDismiss removes it. */
package com.hdhz.hezisdk.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class HzSDKTriggerView extends FrameLayout {

    public HzSDKTriggerView(Context context) {
        super(context);
    }

    public void onDismiss() {
        setVisibility(View.GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
