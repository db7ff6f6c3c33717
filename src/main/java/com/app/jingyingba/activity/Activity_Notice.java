/*
 * Shows locally stored notifications in a window that can appear over the lock screen and turn the
 * display on. onResume reloads the rows from SQLOperateImpl.queryNoti into the same list object
 * the adapter holds. Tapping any row brings Activity_Main_new forward and closes this screen. The
 * static isForeground flag is true only between onResume and onPause, and join disables the
 * keyguard through a KeyguardLock.
 */
package com.app.jingyingba.activity;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.jingyingba.adapter.ListViewAdapter_Noti;
import com.app.jingyingba.db.SQLOperateImpl;
import com.app.jingyingba.entity.Notifi;

import java.util.ArrayList;
import java.util.List;

public class Activity_Notice extends Activity_Base {
	private SQLOperateImpl sqlOperateImpl;
	public static boolean isForeground = false;
	public static Activity_Notice instance = null;

	private ListView lv;

	private List<Notifi> list = new ArrayList<Notifi>();
	private ListViewAdapter_Noti lvAdapter_Noti;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These flags let the window show over the lock screen, dismiss the keyguard, turn the
		// screen on and keep it on while the window is visible.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_notice);

		// Static reference to the latest instance; cleared when that instance is destroyed.
		instance = this;
		initView();
		sqlOperateImpl = new SQLOperateImpl(this);
		findViewById(R.id.linearLayout_Close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		// Refilled in place because the adapter was built around this same list object.
		list.clear();
		list.addAll(sqlOperateImpl.queryNoti());
		if (lvAdapter_Noti != null) {
			// The adapter is created on the first resume only; after that,
			// notifyDataSetInvalidated makes the list redraw from the refilled data.
			lvAdapter_Noti.notifyDataSetInvalidated();
		} else {
			lvAdapter_Noti = new ListViewAdapter_Noti(this, list);
			lv.setAdapter(lvAdapter_Noti);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static pointer only if no newer instance has already replaced it.
		if (instance == this) instance = null;
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.listView_Noti);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(Activity_Notice.this, Activity_Main_new.class);
				// CLEAR_TOP closes any activities above an existing Activity_Main_new in its task,
				// and NEW_TASK allows the start from this window.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	public void join() {
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock mKeyguardLock = mKeyguardManager
				.newKeyguardLock("");
		mKeyguardLock.disableKeyguard();// 解锁
	}
}
