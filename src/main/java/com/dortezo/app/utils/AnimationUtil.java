/*
 * Builds paired 500 ms vertical slides sized by the animated view's own height: one moves a view
 * down by that height, the other brings it back from there.
 */
package com.dortezo.app.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
	
	private static final String TAG = AnimationUtil.class.getSimpleName();
	
	// 定义一个移到某个视图底部的动作  
    public static TranslateAnimation moveToViewBottom() {  
        // Y goes from 0 to 1.0 of the view's own height, so a 120 px tall view ends 120 px lower.
        TranslateAnimation mHiddenAction = new TranslateAnimation(  
                Animation.RELATIVE_TO_SELF, 0.0f,  
                Animation.RELATIVE_TO_SELF, 0.0f,  
                Animation.RELATIVE_TO_SELF, 0.0f,  
                Animation.RELATIVE_TO_SELF, 1.0f);  
        mHiddenAction.setDuration(500);  
        return mHiddenAction;  
    }  

	// 定义一个从视图下方移回原位置的动作  
    public static TranslateAnimation moveToViewLocation() {  
    // Starts one own-height below and ends at offset 0.
    TranslateAnimation mShowAction = new TranslateAnimation(  
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f, 
            Animation.RELATIVE_TO_SELF, 0.0f); 
    mShowAction.setDuration(500);  
    return mShowAction;  
    }
    
}
