/*
 * Shows toast messages from any thread through one shared Toast. showMessage prefers the server's
 * info text over the locally chosen text. showMessages starts a thread that posts to the main
 * looper, where the single static toast is created once and afterwards only has its text replaced
 * and is shown again. Rapid calls therefore update one toast rather than queue many;
 * dismissMessages cancels it.
 */
package com.app.jingyingba.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 类描述：处理敲哪toast的类 目前以Toast的形式提示错误信息，
 *
 */
public final class ToastUtil {
	private static Handler handler=new Handler(Looper.getMainLooper());
	private static Toast toast = null;
	private static Object synObj = new Object();

	/**
	 * 优先显示服务器返回的提示信息，为空时显示系统判断的提示内容，两者都为空时不显示
	 *
	 * @param act
	 *            :上下文关系使用
	 * @param msg_content
	 *            :提示的内容是由系统所判断的
	 * @param info
	 *            ：（服务器）提示的内容,此为描述该状态的信息提示
	 **/
	public static void showMessage(Context act, String msg_content, String info) { // 弹出提示的事件

		// Both empty shows nothing; a null or empty info falls back to msg_content, which can then
		// show an empty toast.
		if ("".equals(info) && "".equals(msg_content)) {

		} else if (info == null || "".equals(info)) {
			showMessages(act.getApplicationContext(), msg_content);
		} else {
			showMessages(act.getApplicationContext(), info);
		}

	}

	/**
	 * 优化后的Toast提示，使用静态toast，不断显示，不必一直等待toast显示
	 * 
	 * @param act
	 * 
	 * @param msg
	 *            :提示内容，服务器传输过来的内容
	 */
	public static void showMessages(final Context act, final String msg) // 显示Toast提示框，在一个方法之内实现
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (synObj) {
							if (toast != null) {
								toast.setText(msg);
							} else {
								// The context from the first call is kept in this toast for all
								// later messages; showMessage passes the application context.
								toast = Toast.makeText(act, msg, Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER_VERTICAL, 0, 10);
							}
							toast.show();
						}
					}
				});
			}
		}).start();

	}

	/*****************************************************************************************************************************************************
	 * 关闭Toast提示框
	 */

	public static void dismissMessages()
	{
		if(null!= toast)
		{
			toast.cancel();
		}
	}

}
