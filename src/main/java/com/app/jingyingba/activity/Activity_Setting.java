/*
 * Settings menu. Four rows open other screens, and the logout row asks the server to end the
 * session. The handler gets the logout reply: a normal or repeated-session reply goes on to the
 * main screen's exit handler, and any other status only shows a toast. The password screen is
 * started for a result so that this screen can close when it reports EntityHeader.OK.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Logout;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;

/**
 * 设置：绑定手机、修改密码、切换身份、关于我们、退出登录
 */
public class Activity_Setting extends Activity_Base implements View.OnClickListener {
	/**
	 * Request code for the password screen, checked again in onActivityResult.
	 */
	public static final int CHANGE_PWD = 4;
	private SharedPreferences sp;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Closed before the switch, so the bar from the logout tap goes away whatever the
			// reply is.
			closeProgressBar();
			switch (msg.what) {
			// 退出登录
			case EntityHeader.app_logout:
				if (msg.obj == null) {
					ToastUtil.showMessage(Activity_Setting.this, "获取数据失败", null);
					return;
				}
				JSONObject json = (JSONObject) msg.obj;
				// Both 1010 and REPEAT end the session here, so logout still goes through when the
				// server reports the session as repeated.
				if ("1010".equals(json.getString("status")) || EntityHeader.REPEAT.equals(json.getString("status"))) {
					// 主界面清除登录信息、提示并跳转到登录界面，再关闭所有界面
					Message message = new Message();
					message.obj = json;
					message.what = Activity_Main_new.EXITLOGIN;
					Activity_Main_new.exit.sendMessage(message);
				} else if (EntityHeader.ERROR.equals(json.getString("status"))) {
					ToastUtil.showMessage(Activity_Setting.this, EntityHeader.ERROR_INFO, json.getString("info"));
				} else {
					ToastUtil.showMessage(Activity_Setting.this, "退出失败", json.getString("info"));
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		sp = getSharedPreferences("user", MODE_PRIVATE);
		findViewById(R.id.setting_bind_phone).setOnClickListener(this);
		findViewById(R.id.setting_change_pwd).setOnClickListener(this);
		findViewById(R.id.setting_elect_user).setOnClickListener(this);
		findViewById(R.id.setting_about_us).setOnClickListener(this);
		findViewById(R.id.setting_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.setting_bind_phone:
			intent.setClass(this, Activity_BindPhone.class);
			startActivity(intent);
			break;
		case R.id.setting_change_pwd:
			intent.setClass(this, Activity_ChangePwd.class);
			startActivityForResult(intent, CHANGE_PWD);
			break;
		case R.id.setting_elect_user:
			intent.setClass(this, ActivityElectUser.class);
			// The "class" extra tells the identity screen that settings opened it.
			intent.putExtra("class", "setting");
			startActivity(intent);
			break;
		case R.id.setting_about_us:
			intent.setClass(this, Activity_AboutUs.class);
			startActivity(intent);
			break;
		case R.id.setting_logout:
			// The handler closes this bar when the logout reply arrives.
			showProgressBar("退出中......");
			new Entity_Logout().logout(sp.getString("token", ""), Tool.getImei(this), sp.getString("role", ""), handler);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 修改密码成功后已跳转到登录界面，设置界面随之关闭
		if (requestCode == CHANGE_PWD && resultCode == EntityHeader.OK) {
			finish();
		}
	}
}
