/*
 * Changes the password, either by choice or as a forced reset. The "resetpwd" value in the "user"
 * preferences decides which. When it is "1", the back key is blocked, the server is sent "0", and
 * on success the flag is set to "0" and the screen closes. Otherwise the server is sent "1", and
 * on success all stored preferences are cleared and the login screen opens. The reply arrives in
 * handler as EntityHeader.app_changepwd.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_ChangePwd;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;

public class Activity_ChangePwd extends Activity_Base {
	private SharedPreferences sp;
	private EditText edt_ChangePwd_New, edt_ChangePwd_Again;
	private ImageView img_CPBack;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// This runs before the status is read, so the dialog opened on Save closes on every
			// reply, including a null one.
			closeProgressBar();
			switch (msg.what) {
			case EntityHeader.app_changepwd:
				if (msg.obj == null) {
					ToastUtil.showMessage(Activity_ChangePwd.this, "服务器返回失败", null);
					return;
				}

				JSONObject json = (JSONObject) msg.obj;
				if ("1010".equals(json.getString("status"))) {
					ToastUtil.showMessage(Activity_ChangePwd.this, "修改密码成功", json.getString("info"));
					// 密码修改成功后，非强制修改时清除保存的账号和密码
					SharedPreferences.Editor editor = sp.edit();
					// 如果是强制修改密码
					if ("1".equals(sp.getString("resetpwd", ""))) {
						editor.putString("resetpwd", "0");
						editor.commit();

						// In forced mode the stored login stays and only this screen closes.
						finish();
					} else {
						// clear removes every key in "user", token and resetpwd included, so the
						// user must log in again.
						editor.clear();
						editor.commit();
						// 跳转到登录界面
						Intent intent = new Intent();
						intent.setClass(Activity_ChangePwd.this, Activity_Login.class);
						Activity_ChangePwd.this.setResult(EntityHeader.OK, null);
						startActivity(intent);
						finish();
					}
				} else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
					// 账户在其他地方登陆
						Message message=new Message();
						message.obj=json;
						message.what=Activity_Main_new.EXITLOGIN;
						Activity_Main_new.exit.sendMessage(message);
						myExit();
				} else if (EntityHeader.ERROR.equals(json.getString("status"))) {
					ToastUtil.showMessage(Activity_ChangePwd.this, EntityHeader.ERROR_INFO, json.getString("info"));
				} else {
					ToastUtil.showMessage(Activity_ChangePwd.this, "密码修改失败", json.getString("info"));
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		sp = this.getSharedPreferences("user", MODE_PRIVATE);
		initWidget();
		// The "reset" extra only hides the back image and shows the hint. The forced behaviour
		// itself follows the "resetpwd" preference.
		String reset = getIntent().getStringExtra("reset");
		if ("1".equals(reset)) {
			img_CPBack.setVisibility(ImageView.INVISIBLE);
			ToastUtil.showMessage(this, "为安全起见,请将初始密码修改为您自己的登录密码并牢记", null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 初始化组件
	 */
	private void initWidget() {
		edt_ChangePwd_New = (EditText) findViewById(R.id.editText_ChangePwd_New);
		edt_ChangePwd_Again = (EditText) findViewById(R.id.editText_ChangePwd_Again);
		img_CPBack = (ImageView) findViewById(R.id.imageView_ChangePwdBack);

		findViewById(R.id.button_Save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String new_pwd = edt_ChangePwd_New.getText().toString().trim();
				String new_pwd_Again = edt_ChangePwd_Again.getText().toString().trim();
				// The checks run in order: empty, then mismatch, then length. Both fields are
				// trimmed, so " 123456 " becomes "123456" and passes. "abc12" typed twice passes
				// the first two checks but fails on length 5 < 6.
				if ("".equals(new_pwd) || "".equals(new_pwd_Again)) {
					ToastUtil.showMessage(Activity_ChangePwd.this, "两次密码不能为空", null);
					return;
				} else if (!new_pwd.equals(new_pwd_Again)) {
					ToastUtil.showMessage(Activity_ChangePwd.this, "两次密码要一致", null);
					return;
				} else if (new_pwd.length() < 6) {
					ToastUtil.showMessage(Activity_ChangePwd.this, "密码长度保持在6位以上", null);
					return;
				}

				showProgressBar("密码修改中......");

				// 修改密码界面修改密码
				Entity_ChangePwd entity = new Entity_ChangePwd();

				// 如果是强制修改密码，传0
				if ("1".equals(sp.getString("resetpwd", ""))) {
					// The fifth argument is "0" in forced mode and "1" otherwise. These are the
					// only two values this screen sends.
					entity.changepwd(sp.getString("token", ""), Tool.getImei(Activity_ChangePwd.this), sp.getString("role", ""), new_pwd, "0", handler);
				} else {
					entity.changepwd(sp.getString("token", ""), Tool.getImei(Activity_ChangePwd.this), sp.getString("role", ""), new_pwd, "1", handler);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skipping super.onKeyDown means the back press is never handled, so in forced mode the
		// screen cannot be closed with the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK && "1".equals(sp.getString("resetpwd", ""))) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
