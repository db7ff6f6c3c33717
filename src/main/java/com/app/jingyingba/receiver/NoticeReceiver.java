/*
 * Handles JPush broadcasts for received notifications, opened notifications and registration ids.
 * For a received notification, onReceive parses the extra JSON into fields, stores "message"
 * notices in the database, then calls processMessage. processMessage vibrates, then routes the
 * data: to the lock-screen window, or as a broadcast to whichever screen is in the foreground. An
 * opened notification starts the main screen. The parsed values sit in instance fields shared by
 * onReceive and processMessage, so they must be set before processMessage runs.
 */
package com.app.jingyingba.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.app.jingyingba.activity.Activity_Main_new;
import com.app.jingyingba.activity.Activity_MsgDetail;
import com.app.jingyingba.activity.Activity_Notice;
import com.app.jingyingba.chat.Activity_Chat;
import com.app.jingyingba.db.SQLOperateImpl;
import com.app.jingyingba.fragment.Fragment_Message;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeReceiver extends BroadcastReceiver {
	/**
	 * Replaced on each notification broadcast; when parsing fails the method returns before any
	 * field below is updated.
	 */
	private JSONObject dataJson;// 推送的附加数据
	private KeyguardManager mKeyguardManager;// 键盘管理
	private Intent myIntent;// 自定义意图
	private SQLOperateImpl sqlOperateImpl;// 数据库操作类

	private String title = "";// 标题
	private String type = "";// 公告类型
	private String content = "";// 公告内容
	/**
	 * processMessage switches on this against the two constants below; any other value, including
	 * "" when the key is absent, broadcasts nothing.
	 */
	private String m_type = "";// 推送类型 1001：系统发给个人的公告 1002：发给个人的聊天消息
	private String m_id = "";// 联系人id
	String date = "";// 存放当前的时间
	/**
	 * Formats the time of receipt, not a time sent in the notification, for the stored date.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private final String M_TYPE_MESSAGE = "1001";// 类型为系统发来的公告

	private final String M_TYPE_MENTOR = "1002";// 类别为还有发的聊天消息或者是教练退款信息


	Vibrator vibrator;
	/**
	 * With vibrate(pattern, -1) this waits 100 ms, vibrates 400 ms and does not repeat.
	 */
	long[] pattern ;
	/**
	 * The vibrator is fetched from the receiving context in processMessage: a host may construct
	 * the receiver before MyApplication has set its context.
	 */
	public NoticeReceiver(){
		pattern = new long[]{100, 400};
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			try {
				// A missing extras bundle or malformed JSON lands in the catch, so nothing is
				// stored or shown.
				dataJson = new JSONObject(bundle
						.getString(JPushInterface.EXTRA_EXTRA));
				Log.d("YK", "推送的内容" + dataJson.toString());
			} catch (Exception e) {
				return;
			}


			// getNoti yields "" for absent keys, so these fields are never null.
			title = getNoti(dataJson, "title");
			type = getNoti(dataJson, "type");
			content = getNoti(dataJson, "content");
			m_type = getNoti(dataJson, "m_type");
			m_id = getNoti(dataJson, "m_id");
			// Adds m_id to the extras because processMessage forwards this same bundle to the
			// lock-screen and detail screens.
			bundle.putString("m_id", m_id);
			// Only "message" notices are saved; other types are still routed by processMessage.
			if ("message".equals(type)) {// 如果为公告类型
				date = formatter.format(new Date(System.currentTimeMillis())); // 把日期变成当日的日期
				sqlOperateImpl = new SQLOperateImpl(context);
				sqlOperateImpl
						.addNoti(title, type, content, date, m_type, m_id);// 把数据存入数据库中

			}


			processMessage(context, bundle);// 信息处理

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {// 推送的内容被打开时

			try {
				dataJson = new JSONObject(bundle
						.getString(JPushInterface.EXTRA_EXTRA));
				Log.d("YK", "推送的内容" + dataJson.toString());
			} catch (Exception e) {
				return;
			}

			/******************************** 取出数据 ************************************/
			title = getNoti(dataJson, "title");// 标题
			type = getNoti(dataJson, "type");// 更新类型
			content = getNoti(dataJson, "content");// 更新内容

			date = formatter.format(new Date(System.currentTimeMillis())); // 把日期变成当日的日期

			myIntent = new Intent();// 字面意思为意图，视为跳转页面的时候，跳转到那个页面的意思
			Bundle bundle1 = new Bundle();// 用来传递数据
			// Default target; when the lock-screen window is not showing, the main screen starts
			// with an empty bundle and type is not checked.
			myIntent.setClass(context, Activity_Main_new.class);
			if(Activity_Notice.isForeground){
				if ("message".equals(type)) {// 如果类型为公告类型

					myIntent.setClass(context, Activity_Main_new.class);
				} else if ("update".equals(type)) {// 更新类型
					bundle1.putString("type", "update");
					bundle1.putString("content", content);
					myIntent.setClass(context, Activity_Main_new.class);
				} else if("all".equals(type)){
					bundle1.putString("type", "all");
					bundle1.putString("content", content);
					myIntent.setClass(context, Activity_Main_new.class);
				}else{
					// An unknown type here returns without starting anything and leaves the
					// lock-screen window open.
					return;
				}
				// Closes the lock-screen window so the main screen takes its place.
				Activity_Notice.instance.finish();//关闭锁屏提示窗口
			}


			myIntent.putExtras(bundle1);// 传递数据
			// NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP brings
			// an existing main screen forward and removes screens above it.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);// 声明一个新的任务
			context.startActivity(myIntent);// 用意图，跳转到对应的Activity中

		} else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())){
			Log.e("YK","收到Rid广播");
				// If the main screen exists, the version check runs now; otherwise the request is
				// recorded in the static isUp flag.
				if(Activity_Main_new.instance != null){
					Activity_Main_new.instance.isUpdateVersion(true);
				}else{
					Activity_Main_new.isUp=true;
				}

		}

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The notification id is read as an int and the connection flag as a boolean; every other
		// key is read as a string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// send msg to MainActivity
	private void processMessage(Context context, Bundle bundle) {
		// Every received notification vibrates once here before any routing.
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(pattern, -1);

		mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);// 获取键盘管理类
		// A locked screen takes precedence over all foreground checks below.
		if (mKeyguardManager.inKeyguardRestrictedInputMode()) {// 判断键盘是否锁屏。 true为锁屏，false为没锁
			myIntent = new Intent(context, Activity_Notice.class);// 启动锁屏显示窗口
			myIntent.putExtras(bundle);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(myIntent);
		}
		else if (Activity_Main_new.isForeground) {
			// When the main screen is in front, it gets m_type and m_id whatever the notice kind.
			JPushInterface.clearAllNotifications(context);// 清掉推送到通知栏的推送信息
			Intent msgIntent = new Intent(
					Activity_Main_new.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra("m_type", m_type);
			msgIntent.putExtra("m_id", m_id);
			context.sendBroadcast(msgIntent);

		} else {
			switch (m_type){
				case M_TYPE_MESSAGE:
					// The message list only needs a refresh signal, so no extras are sent.
					if (Fragment_Message.isForeground) {
						JPushInterface.clearAllNotifications(context);//清掉推送到通知栏的推送信息
						Intent msgIntent = new Intent(Activity_Main_new.MESSAGE_RECEIVED_ACTION);
						context.sendBroadcast(msgIntent);
					} else if (Activity_MsgDetail.isForeground) {//如果为公告类型
						JPushInterface.clearAllNotifications(context);//清掉推送到通知栏的推送信息
						Intent msgIntent = new Intent(Activity_MsgDetail.MESSAGEDETAIL_RECEIVED_ACTION);
						// The detail screen receives the whole extras bundle, including the m_id
						// added in onReceive.
						msgIntent.putExtras(bundle);
						context.sendBroadcast(msgIntent);

					} else {
						JPushInterface.clearAllNotifications(context);//清掉推送到通知栏的推送信息
						Intent msgIntent = new Intent(Activity_Main_new.MESSAGE_RECEIVED_ACTION);
						msgIntent.putExtra("m_type", m_type);
						msgIntent.putExtra("m_id", m_id);
						context.sendBroadcast(msgIntent);
					}
					break;
				case M_TYPE_MENTOR :
					// With m_id "0" the main screen is notified even if a chat is open, and the
					// device vibrates a second time.
					if("0".equals(m_id)){// 请求退款的
						JPushInterface.clearAllNotifications(context);
						vibrator.vibrate(pattern, -1);//震动
						Intent msgIntent = new Intent(Activity_Main_new.MESSAGE_RECEIVED_ACTION);
						msgIntent.putExtra("m_type", m_type);
						msgIntent.putExtra("m_id", m_id);
						context.sendBroadcast(msgIntent);
					}
					else if(Activity_Chat.isForeground){//是否正在聊天
						JPushInterface.clearAllNotifications(context);
						vibrator.vibrate(pattern, -1);//震动
						// The open chat screen gets only m_id.
						Intent msgIntent = new Intent(Activity_Chat.CHAT_RECEIVED_ACTION);
						msgIntent.putExtra("m_id", m_id);
						context.sendBroadcast(msgIntent);
					}else{
						JPushInterface.clearAllNotifications(context);//清掉推送到通知栏的推送信息
						Intent msgIntent = new Intent(
								Activity_Main_new.MESSAGE_RECEIVED_ACTION);
						msgIntent.putExtra("m_type", m_type);
						msgIntent.putExtra("m_id", m_id);
						context.sendBroadcast(msgIntent);
					}
					break;
				default:
					break;
			}


		}
	}

	/**********************************************
	 * 功能：取出对应字段的数据
	 *
	 * @param obj
	 *            :推送到数据
	 * @param key
	 *            :对应数据分类
	 *
	 **********************************************/
	private String getNoti(JSONObject obj, String key) {
		String infoStr = "";
		// Returns "" for an absent key or when getString throws.
		if (obj.has(key)) {
			try {
				infoStr = obj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return infoStr;
	}
}
