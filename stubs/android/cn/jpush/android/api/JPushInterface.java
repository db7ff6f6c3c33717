/*
 * Stand-in for JPush's Android client, which no registry serves: a plain local replacement with
 * only the members the app calls. There is no push server behind it; the registration id is an id
 * made once for this install and kept in the app's preferences. Notifications reach the app only
 * as broadcasts with the actions below, sent by whoever plays the push service (a test, a run).
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<Integer, BasicPushNotificationBuilder>();
	private static boolean debug;

	public static void setDebugMode(boolean on) {
		debug = on;
	}

	public static void init(Context context) {
		// Only makes the id; JPush's own init also starts its push service.
		getRegistrationID(context);
	}

	/** The id of this install: made on the first call and kept in the "jpush" preferences. */
	public static String getRegistrationID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
		String id = sp.getString("rid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			sp.edit().putString("rid", id).commit();
		}
		return id;
	}

	public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	public static void clearAllNotifications(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/**
	 * Empty here; JPush counts sessions in onResume and onPause.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
