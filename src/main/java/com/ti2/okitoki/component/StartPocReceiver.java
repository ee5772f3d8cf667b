/*
 * Starts the app through PTTUtil.startApp for every broadcast delivered to it, passing its class
 * name as the caller tag; the intent's contents are only logged.
 */
package com.ti2.okitoki.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.PTTUtil;

public class StartPocReceiver extends BroadcastReceiver
{
	public static final String TAG = StartPocReceiver.class.getSimpleName();

	public Context context = null;
	public PTTSettings settings = null;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		IntentUtil.show(TAG, "onReceive()", intent);
		PTTUtil.startApp(context, TAG);
	}
}
