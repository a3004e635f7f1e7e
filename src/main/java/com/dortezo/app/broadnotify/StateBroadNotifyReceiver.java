/*
 * Declares a broadcast receiver whose onReceive takes no action on any delivered intent.
 */
package com.dortezo.app.broadnotify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StateBroadNotifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
