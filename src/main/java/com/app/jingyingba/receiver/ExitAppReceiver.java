/*
 * Broadcast receiver that finishes the activity it was registered in.
 */
package com.app.jingyingba.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到退出广播（Constant.EXIT_APP_ACTION）时关闭注册它的界面
 */
public class ExitAppReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// When it is registered through a context that is not an activity, it does nothing.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
