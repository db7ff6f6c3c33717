/*
 * Logs a user in with a user name and password and keeps the session in the "user" preferences.
 * The button handler checks the fields and calls login, which saves the push registration id and
 * sends the request; the reply arrives on handler as app_login. Depending on how many institutions
 * the reply lists, the screen passes them to ActivityElectUser, selects the only one through a
 * second request answered as app_select_institutions, or marks the login done and opens
 * Activity_Main_new. The editor field carries the session writes from the first reply into the
 * second.
 */
package com.app.jingyingba.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Login;
import com.app.jingyingba.entity.Entity_Select_Institutions;
import com.app.jingyingba.util.PhotoUtil;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;

import java.util.ArrayList;

public class Activity_Login extends Activity_Base {
	private EditText edt_LoginUsername;
	private EditText edt_LoginPassword;
	/**
	 * Push registration id from JPushInterface, read again at each login.
	 */
	String rid;
	SharedPreferences sp;
	/**
	 * Opened by the app_login reply and reused by the app_select_institutions reply, so that reply
	 * only works after the login reply has created it; getElectInstitutions is called only after
	 * that.
	 */
	SharedPreferences.Editor editor;
	/**
	 * Static flag read in onCreate; when it is false the activity finishes without building its
	 * screen.
	 */
	public static boolean isBeing = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
finish();
			break;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!isBeing) {
			finish();// 完成关闭
		} else {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_login);
			// The same "user" file that Activity_InternetWeb clears when the server reports
			// REPEAT.
			sp = getApplicationContext().getSharedPreferences("user",
					Context.MODE_PRIVATE);
			initWidget();
		}
	}

	private Context getActivity() {
		return Activity_Login.this;
	}

	private void initWidget() {
		edt_LoginUsername = (EditText) findViewById(R.id.editText_LoginUsername);
		edt_LoginPassword = (EditText) findViewById(R.id.editText_LoginPassword);
		findViewById(R.id.button_Login).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String username = edt_LoginUsername.getText().toString()
								.trim();
						String password = edt_LoginPassword.getText().toString()
								.trim();

						// Accepts user names of 11 or more characters after trimming; a
						// 10-character entry stops here with a toast.
						if ("".equals(username) || username.length() < 11) {
							ToastUtil.showMessage(Activity_Login.this,
									"请输入账号和密码", null);
							return;
						}
						if (password == null || "".equals(password)) {
							ToastUtil.showMessage(Activity_Login.this,
									"请先输入密码", null);
							return;
						}
						// The untrimmed field texts are what get sent; the trimmed copies only
						// serve the checks above.
						login(edt_LoginUsername.getText().toString(),
								edt_LoginPassword.getText().toString());
					}
				});
	}

	/**
	 * Case app_login is the login reply, case app_select_institutions the institution selection reply, both delivered on the
	 * main thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs first, so every reply closes the progress bar opened by login or
			// getElectInstitutions.
			closeProgressBar();
			switch (msg.what) {
			case EntityHeader.app_login:
				if (msg.obj == null) {
					ToastUtil.showMessage(Activity_Login.this, "获取数据失败", null);
					return;
				}
				JSONObject json = (JSONObject) msg.obj;
				Log.e("YK", "登陆的返回JSON+++++" + json.getString("status"));
				if ("1010".equals(json.getString("status"))) {
					editor = sp.edit();
					editor.putString("name", json.getString("name"));
					editor.putString("token", json.getString("token"));
					editor.putString("u_id", json.getString("u_id"));
					editor.putString("school_administrators",
							json.getString("school_administrators"));
					editor.putString("school_title", json.getString("school_title"));
					// 有多个机构时进入身份选择，只有一个机构时直接选择该机构
					if (json.getJSONArray("institutions").size() > 1) {

						ArrayList<String> list_id = new ArrayList<String>();// 机构ID
						ArrayList<String> list_name = new ArrayList<String>(); // 机构名字
						ArrayList<String> list_logo = new ArrayList<String>();// 机构LOGO
						ArrayList<String> list_job = new ArrayList<String>();// 机构job
						ArrayList<String> list_user_id = new ArrayList<String>();// 用户ID
						ArrayList<String> list_role = new ArrayList<String>();// 用户角色

						// "size" plus six parallel lists of equal length, where index i describes
						// institution i, go to ActivityElectUser as the "data" extra.
						Bundle bundle = new Bundle();
						bundle.putInt("size", json.getJSONArray("institutions")
								.size());

						for (int i = 0; i < json.getJSONArray("institutions")
								.size(); i++) {
							list_id.add(json.getJSONArray("institutions")
									.getJSONObject(i)
									.getString("institutions_id"));
							list_name.add(json.getJSONArray("institutions")
									.getJSONObject(i)
									.getString("institutions_name"));
							list_logo.add(json.getJSONArray("institutions")
									.getJSONObject(i)
									.getString("institutions_logo"));
							list_job.add(json.getJSONArray("institutions")
									.getJSONObject(i)
									.getString("institutions_job"));
							list_user_id.add(json.getJSONArray("institutions")
									.getJSONObject(i).getString("user_id"));
							list_role.add(json.getJSONArray("institutions")
									.getJSONObject(i).getString("role"));
						}
						bundle.putStringArrayList("id", list_id);
						bundle.putStringArrayList("name", list_name);
						bundle.putStringArrayList("logo", list_logo);
						bundle.putStringArrayList("job", list_job);
						bundle.putStringArrayList("user_id", list_user_id);
						bundle.putStringArrayList("role", list_role);

						electUser(bundle);
						// Commits the name, token and id fields, but not "login"; that is left to
						// the chooser flow.
						editor.commit();
						Activity_Login.this.finish();
					} else if (json.getJSONArray("institutions").size() == 1) {

						editor.putString("institutions_id", json
								.getJSONArray("institutions").getJSONObject(0)
								.getString("institutions_id"));
						editor.putString("institutions_name", json
								.getJSONArray("institutions").getJSONObject(0)
								.getString("institutions_name"));
						editor.putString("institutions_logo", json
								.getJSONArray("institutions").getJSONObject(0)
								.getString("institutions_logo"));
						editor.putString("institutions_job", json
								.getJSONArray("institutions").getJSONObject(0)
								.getString("institutions_job"));
						editor.putString("user_id", json
								.getJSONArray("institutions").getJSONObject(0)
								.getString("user_id"));
						editor.putString("role", json
								.getJSONArray("institutions").getJSONObject(0)
								.getString("role"));

						// Sends the selection request right away; its reply (app_select_institutions) commits "login"
						// through this same editor field.
						getElectInstitutions(json);
						
						// Stores whatever string PhotoUtil.saveLOGO returns for the logo address
						// under "logo".
						String logourl=PhotoUtil.saveLOGO(json
								.getJSONArray("institutions").getJSONObject(0)
								.getString("institutions_logo"),sp);
						editor.putString("logo",logourl);
						// This commit can run before the selection reply, which later commits
						// "login" through the same editor.
						editor.commit();
					} else {
						// With no institutions, the login is marked done at once and the main
						// screen opens without a selection request.
						editor.putString("login", "登陆成功").commit();
						Intent intent = new Intent(Activity_Login.this,
								Activity_Main_new.class);
							startActivity(intent);
				        Activity_Login.this.finish();
					}
					// Checked after every success branch. A stored "resetpwd" of "1" also opens
					// Activity_ChangePwd with reset "1" and finishes this screen.
					if("1".equals(sp.getString("resetpwd", ""))){
						Intent intent = new Intent(Activity_Login.this,
								Activity_ChangePwd.class);
						intent.putExtra("reset", "1");
						startActivity(intent);
					    Activity_Login.this.finish();
					}
				} else if (EntityHeader.ERROR.equals(json.getString("status"))) {
					ToastUtil.showMessage(Activity_Login.this,
							EntityHeader.ERROR_INFO, json.getString("info"));
				} else {
					ToastUtil.showMessage(Activity_Login.this, "登录失败",
							json.getString("info"));
				}
				break;
			case EntityHeader.app_select_institutions:
				if (msg.obj == null) {
					ToastUtil.showMessage(getActivity(), "获取数据失败", null);
					return;
				}
				JSONObject jsonObject = (JSONObject) msg.obj;
				Log.e("YK", "机构选择：" + jsonObject.toString());
				// Only here does the single-institution path write "login", so a failed selection
				// leaves the session fields stored without it.
				if ("1010".equals(jsonObject.getString("status"))) {
					// 保存登录状态
					editor.putString("login", "登陆成功");
					editor.commit();
					// 跳转到主页面
					Intent intent = new Intent(Activity_Login.this,
							Activity_Main_new.class);
					startActivity(intent);
			        Activity_Login.this.finish();

				} else if (EntityHeader.REPEAT.equals(jsonObject.getString("status"))) {
					// A new local editor shadows the field, so clear and commit empty the whole
					// "user" file, including what the login reply just stored.
					SharedPreferences.Editor editor = sp.edit();
					// 重复登陆，删除本地保存
					ToastUtil.showMessage(getActivity(),
							EntityHeader.REPEAT_INFO,
							jsonObject.getString("info"));
				    Intent intent = new Intent(getActivity(),
				            Activity_Login.class);
				    startActivity(intent);
				    editor.clear();
				    editor.commit();

				} else {
					// 失败
					ToastUtil.showMessage(getActivity(), "身份选择失败",
							jsonObject.getString("info"));
				}break;
			}
		}
	};

	/**
	 * Opens the institution chooser with "class" set to "login" and the bundle built in handler.
	 */
	private void electUser(Bundle bundle) {
		Intent intent = new Intent(Activity_Login.this,
				ActivityElectUser.class);
		intent.putExtra("class", "login");
		intent.putExtra("data", bundle);
		// ActivityElectUser.ACTIVITY_ELECT_USER is the request code; onActivityResult handles no result, and this screen has already
		// finished by then.
		startActivityForResult(intent, ActivityElectUser.ACTIVITY_ELECT_USER);
	}

	/**
	 * Requests selection of the first institution, using its id, role and user_id plus the token
	 * from the login reply; the reply reaches handler as app_select_institutions.
	 */
	private void getElectInstitutions(JSONObject json) {
		showProgressBar("身份选择中");
		Entity_Select_Institutions entity_select_Institutions = new Entity_Select_Institutions();
		entity_select_Institutions.selectInstitutions(Tool.getImei(Activity_Login.this),
				json.getString("token"), json
						.getJSONArray("institutions").getJSONObject(0)
						.getString("institutions_id"), json.getJSONArray("institutions")
						.getJSONObject(0).getString("role"), json.getJSONArray("institutions")
						.getJSONObject(0).getString("user_id"), handler);

	}

	// 跳转到快速登陆
	public void clickRight(View v) {
		Intent intent = new Intent(Activity_Login.this,
				ActivityCodeLogin.class);
		intent.putExtra("info", "验证手机");
		startActivity(intent);
	    Activity_Login.this.finish();
	}

	/**
	 * 接收回来的结果信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	public void clickCodeLogin(View view) {
		Intent intent = new Intent(Activity_Login.this,
				ActivityCodeLogin.class);
		intent.putExtra("info", "验证码登录");
		startActivity(intent);
	    Activity_Login.this.finish();
	}

	/**
	 * Unlike clickRight and clickCodeLogin, sends no "info" extra and keeps this screen open.
	 */
	public void clickForgetPwd(View view) {
		Intent intent = new Intent(Activity_Login.this,
				ActivityCodeLogin.class);
		startActivity(intent);

	}

	/**
	 * Stores the registration id under "rid" before sending, then hands the user name, password,
	 * device id and rid to Entity_Login with handler.
	 */
	private void login(String username, String password) {
		// 登陆请求
		showProgressBar("登录中......");
		Entity_Login entity_Login = new Entity_Login();
		rid = JPushInterface.getRegistrationID(Activity_Login.this);
		Log.e("YK", "极光推送的rid是：" + rid);
		sp.edit().putString("rid", rid).commit();
		entity_Login.login(username, password, Tool.getImei(Activity_Login.this), rid,
				handler);
	}

}
