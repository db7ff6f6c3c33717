/*
 * Stand-in for JPush's notification style holder (JPush's Android client is not served): the
 * fields the app sets, kept for the style id it is registered under.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
