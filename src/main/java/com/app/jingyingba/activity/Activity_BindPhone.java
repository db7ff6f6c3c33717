/*
 * Lets the user ask for an SMS check code for a phone number and then bind that number. Requests
 * go through Entity_BindPhone, and the JSON replies come back to handler, split by msg.what into
 * the check-code and bind cases. Status "1010" starts a 60-second countdown or finishes the bind.
 * REPEAT ends the session, and ERROR or any other status shows the server's info. The phone field
 * is filled from the "user" preferences, and the bind button looks enabled only while the code
 * field holds non-blank text.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_BindPhone;
import com.app.jingyingba.util.TimeCount;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;

public class Activity_BindPhone extends Activity_Base {

	private Button btn_Bind;
	private EditText edt_BindCheckNum, edt_BindPhone;
	private SharedPreferences sp;

	/**
	 * Set up in onCreate. clickGetCheckNum gives it the tapped button through its checking field
	 * before any request is sent.
	 */
	private TimeCount time;


	/**
	 * Created as a field, so it is bound to the main thread's looper and handleMessage can touch
	 * views directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// This runs for every message, but only clickBind shows a dialog, so a check-code
			// reply just closes a dialog that may not be open.
			closeProgressBar();
			switch (msg.what) {
			case EntityHeader.app_checknum:
				// A null obj means no parsed reply. The return leaves handleMessage without
				// reaching break.
				if (msg.obj == null) {
					ToastUtil.showMessage(Activity_BindPhone.this, "获取数据失败", null);
					return;
				}
				JSONObject json = (JSONObject) msg.obj;
				if ("1010".equals(json.getString("status"))) {
					// The countdown starts only after the server accepts the request, so a failed
					// request leaves the button as it was.
					time.start();
				} else if(EntityHeader.REPEAT.equals(json.getString("status"))) {
					ToastUtil.showMessage(Activity_BindPhone.this, EntityHeader.REPEAT_INFO, json.getString("info"));
					//跳转到登录界面
					Intent intent= new Intent(Activity_BindPhone.this,Activity_Login.class);
					startActivity(intent);
					// Clearing the "user" preferences removes token, role and phone, so the login
					// screen starts from an empty session.
					SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
					SharedPreferences.Editor e= sp.edit();
					e.clear();
					e.commit();
					//退出本程序
					myExit();
				} else if(EntityHeader.ERROR.equals(json.getString("status"))){
					ToastUtil.showMessage(Activity_BindPhone.this, EntityHeader.ERROR_INFO, json.getString("info"));
				} else {
					ToastUtil.showMessage(Activity_BindPhone.this, "请求信息提交失败", json.getString("info"));
				}
				break;
			case EntityHeader.app_bind:
				if (msg.obj == null) {
					ToastUtil.showMessage(Activity_BindPhone.this, "获取数据失败", null);
					return;
				}
				JSONObject json1 = (JSONObject) msg.obj;
				if ("1010".equals(json1.getString("status"))) {
					ToastUtil.showMessage(Activity_BindPhone.this, "绑定成功", json1.getString("info"));
					Intent intent = new Intent();
					intent.setClass(Activity_BindPhone.this, ActivityMyUserDate.class);
					// The result is set before UserInfo starts and this screen then closes, so the
					// screen that launched this one gets OK if it waits for a result.
					Activity_BindPhone.this.setResult(EntityHeader.OK, null);
					startActivity(intent);
					finish();
				} else if(EntityHeader.REPEAT.equals(json1.getString("status"))) {
					// The message is handed to the main screen with what=Activity_Main_new.EXITLOGIN and the server JSON,
					// and then all screens close.
					Message message=new Message();
					message.obj=json1;
					message.what=Activity_Main_new.EXITLOGIN;
					Activity_Main_new.exit.sendMessage(message);
					myExit();
				} else if(EntityHeader.ERROR.equals(json1.getString("status"))){
					ToastUtil.showMessage(Activity_BindPhone.this, EntityHeader.ERROR_INFO, json1.getString("info"));
				} else {
					ToastUtil.showMessage(Activity_BindPhone.this, "绑定失败", json1.getString("info"));
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		initWidget();
		sp = this.getSharedPreferences("user", MODE_PRIVATE);
		// A total of 60000 ms with a 1000 ms tick gives 60 ticks.
		time = new TimeCount(60000, 1000);

		edt_BindCheckNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Because of trim, text of only spaces counts as empty. For example, " " trims to
				// length 0, which gives the disabled look.
				if (edt_BindCheckNum.getText().toString().trim().length() >= 1) {
					btn_Bind.setClickable(true);
					btn_Bind.setBackgroundResource(R.drawable.selector_buttonok);
				} else {
					btn_Bind.setClickable(false);
					btn_Bind.setBackgroundResource(R.drawable.selector_buttonfalse);
				}
			}
		});
	}

	/**
	 * 初始化组件
	 */
	private void initWidget() {
		edt_BindPhone = (EditText) findViewById(R.id.editText_BindPhone);
		edt_BindCheckNum = (EditText) findViewById(R.id.editText_BindCheckNum);
		SharedPreferences sp = this.getSharedPreferences("user", MODE_PRIVATE);
		edt_BindPhone.setText(sp.getString("phone", ""));
		btn_Bind= (Button)findViewById(R.id.bind);
		// Only the disabled background is set here. Clickability is first changed by the text
		// watcher once the code field is edited.
		btn_Bind.setBackgroundResource(R.drawable.selector_buttonfalse);
	}
	
	public void clickGetCheckNum(View view) {
		String phone = edt_BindPhone.getText().toString().trim();
		if (phone == null || "".equals(phone)) {
			ToastUtil.showMessage(this, "手机号不能为空", null);
			return;
		}
		if (!Tool.isMobile(phone)) {
			ToastUtil.showMessage(this, "手机号格式不正确", null);
			return;
		}

			// 获取验证码并计时
		time.checking=(Button) view;
		Entity_BindPhone entity_Bindphone = new Entity_BindPhone();
		// Token and role default to "" when not stored. The reply reaches handler under
		// EntityHeader.app_checknum.
		entity_Bindphone.getCheckNum(
				sp.getString("token", ""), Tool.getImei(this),
				phone, sp.getString("role", ""), handler);

	}

	/**
	 * 绑定手机号
	 * 
	 * @param view
	 */
	public void clickBind(View view) {

		String checkNUm = edt_BindCheckNum.getText().toString().trim();
		if (checkNUm == null || "".equals(checkNUm)) {
			ToastUtil.showMessage(this, "验证码不能为空", null);
			return;
		}

		// 验证手机格式是否正确
		String iphone = edt_BindPhone.getText().toString().trim();
		if (!Tool.isMobile(iphone)) {
			ToastUtil.showMessage(this, "手机号码格式错误", null);
			return;
		}

		// The dialog opened here is closed by handler when the app_bind reply arrives.
		showProgressBar( "绑定手机号......");


		Entity_BindPhone entity_Bindphone = new Entity_BindPhone();
		// The phone is read and trimmed again, giving the same value that was just checked as
		// iphone.
		entity_Bindphone.bingPhone(sp.getString("token", ""),
				Tool.getImei(Activity_BindPhone.this), edt_BindPhone.getText()
						.toString().trim(),
				sp.getString("role", ""),
				edt_BindCheckNum.getText().toString().trim(), handler);

	}
}
