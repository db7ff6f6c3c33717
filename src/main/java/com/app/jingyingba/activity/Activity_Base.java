/*
 * Base screen for the app's activities. onCreate builds image display options with loading and
 * failure placeholders and memory and disc caching, and registers an exit receiver that onDestroy
 * unregisters. Subclasses get helpers to close on back, show or close a progress dialog, and exit:
 * myExit broadcasts the exit action to every screen whose receiver is still registered, then
 * finishes this one.
 */
package com.app.jingyingba.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.app.jingyingba.receiver.ExitAppReceiver;
import com.app.jingyingba.util.Constant;
import com.app.jingyingba.util.MyProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class Activity_Base extends Activity {
	/**
	 * Built in onCreate, so it stays null until super.onCreate has run; subclasses in this package
	 * read it directly.
	 */
	DisplayImageOptions options;

	/**
	 * The same instance must be passed to unregisterReceiver, so it is kept for the activity's
	 * whole life.
	 */
	private ExitAppReceiver exitAppReceiver = new ExitAppReceiver();

	protected int progressNum=0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_load)
				.showImageOnFail(R.drawable.default_error)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();
		registerExitReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that is not registered throws, so this pairing depends on
		// registerExitReceiver having run in onCreate.
		this.unRegisterExitReceiver();
	}

	private void registerExitReceiver() {
		// 定义Intent筛选器IntentFilter
		IntentFilter exitFilter = new IntentFilter();
		exitFilter.addAction(Constant.EXIT_APP_ACTION); // 只有持有相同的action的接受者才能接收此广播
		// 注册广播接收者
		this.registerReceiver(exitAppReceiver, exitFilter);
	}

	private void unRegisterExitReceiver() {
		// 撤销广播接收者
		this.unregisterReceiver(exitAppReceiver);
	}
	/**
	 * 点击后退按钮
	 * 
	 * @param view
	 */
	public void clickBack(View view) {
		finish();
	}


	public void showProgressBar(String msg){
		MyProgressDialog.getIntance(this).displayProgressDialog(msg);
	}

	public void closeProgressBar(){
		MyProgressDialog.getIntance(this).dismissProgressDialog();
	}

	public void myExit() {
		Intent intent = new Intent();
		intent.setAction(Constant.EXIT_APP_ACTION);
		sendBroadcast(intent);
		// The broadcast is sent before finishing, so this screen's own receiver is still
		// registered when it goes out.
		super.finish();
	}
}
