/*
 * Shows the signed-in user's profile and lets them open a screen to change their portrait.
 * onCreate binds the views and calls getUserInfo, which shows a progress dialog and sends the
 * request with the role and token from the "user" preferences. The reply comes back to the Handler
 * on the main thread, which fills the text views, copies several fields into SPreference and then
 * draws the portrait from the stored header_image. When the portrait screen reports a change, the
 * profile is fetched again and the page later closes with result code 5 so its caller can refresh.
 */
package com.app.jingyingba.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.db.SPreference;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_UserInfo;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActivityMyUserDate extends Activity_Base {
	/**
	 * Result code the portrait screen must return for this page to reload the profile and mark the
	 * portrait as changed.
	 */
	public static final int MY_USERDATA = 511;
	protected TextView user_name;
	protected TextView user_num;
	protected TextView user_jod;
	protected TextView user_phone;
	protected TextView user_email;
	protected CircleImageView user_touxiang_Image;
	protected RelativeLayout user_touxiang;
	private SharedPreferences.Editor editor ;
	/**
	 * Opened in onCreate on the "user" preferences file; getUserInfo reads role and token from it,
	 * so it must be set before the first request.
	 */
	SharedPreferences sp;
	private boolean isChange=false;//头像是否改变   结束页面的时候结果码
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Runs for every message before the switch, so the dialog opened by getUserInfo closes
			// even when the reply is null or fails.
			closeProgressBar();
			switch (msg.what) {
			// 获取个人信息
			case EntityHeader.app_userinfo:
				if (msg.obj == null) {
					ToastUtil.showMessage(getActivity(), "获取数据失败", null);
					break;
				}
				JSONObject jsonObject = (JSONObject) msg.obj;
				Log.e("YK", "得到我的个人信息数据：" + jsonObject.toString());
				try {
					// Status "1010" is the only case that fills the views and stores the profile
					// fields.
					if ("1010".equals(jsonObject.getString("status"))) {
						user_name.setText(jsonObject.getString("name"));
						// The literal comes first in equals so a null value can't throw; both a
						// missing elite_id and the text "null" show as an empty field.
						user_num.setText(!"null".equals(jsonObject.getString("elite_id")) && jsonObject.getString("elite_id")!=null ? jsonObject.getString("elite_id"):"");
						user_jod.setText(jsonObject.getString("job"));
						user_phone.setText(jsonObject.getString("phone"));
						user_email.setText(jsonObject.getString("email"));
						 SharedPreferences.Editor editor = SPreference.getInstance().edit();
						 editor.putString("header_image", jsonObject.getString("header_image"));//头图
						 editor.putString("experts", jsonObject.getString("experts"));
						 editor.putString("phone", jsonObject.getString("phone"));
						 editor.putString("email", jsonObject.getString("email"));
						 editor.putString("experts_id", jsonObject.getString("experts_id"));
						 editor.putString("studentid", jsonObject.getString("studentid"));
						 editor.putString("answer", jsonObject.getString("answer"));
						// Committed first: setImageHeader reads header_image from SPreference.
						editor.commit();
						setImageHeader();
					}else if(EntityHeader.REPEAT.equals(jsonObject.getString("status"))){
						// Status REPEAT hands the reply to the main screen's exit handler and closes
						// this page.
						Message message = new Message();
						message.obj = jsonObject;
						message.what = Activity_Main_new.EXITLOGIN;
						Activity_Main_new.exit.sendMessage(message);
						myExit();
					} else {
						ToastUtil.showMessage(getActivity(), "获取用户信息失败",
								jsonObject.getString("info"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};
	private void getUserInfo() {
		showProgressBar("获取用户信息......");
		Entity_UserInfo entity_userInfo = new Entity_UserInfo();
		// The reply is expected back on handler with what equal to EntityHeader.app_userinfo.
		entity_userInfo.userinfo(sp.getString("role", ""), sp.getString("token", ""), Tool.getImei(getActivity()), handler);
	}

	void setImageHeader() {
		// An empty stored URL shows the bundled default head; otherwise the image loads with that
		// same drawable as placeholder and on failure, cached in memory and on disc, with EXIF
		// orientation applied.
		if (SPreference.getInstance().getString("header_image", "").equals("")) {
			user_touxiang_Image.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.default_head));
		} else {
			ImageLoader.getInstance().displayImage(
					SPreference.getInstance().getString("header_image", ""),
					user_touxiang_Image,
					new DisplayImageOptions.Builder().showImageOnLoading(
							R.drawable.default_head)
							.showImageOnFail(R.drawable.default_head)
							.cacheInMemory(true).cacheOnDisc(true)
							.considerExifParams(true).build());
			// user_touxiang is not bound in initView
			if (user_touxiang != null) {
				user_touxiang.setTag(SPreference.getInstance().getString(
						"header_image", ""));
			}
		}
	}


	/**
	 * 获取Activity
	 */
	protected Activity getActivity() {
		// Gives the Handler's anonymous class this Activity as the context for toasts and the
		// device IMEI.
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_my_user_date);
		 sp = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		initView();
		getUserInfo();
	}

	/**
	 * 初始界面
	 */
	private void initView() {
		user_touxiang_Image = (CircleImageView) findViewById(R.id.my_user_message_touxiang_image);
		user_name = (TextView) findViewById(R.id.my_user_message_name);
		user_num = (TextView) findViewById(R.id.my_user_message_jyname);
		user_jod = (TextView) findViewById(R.id.my_user_message_jod);
		user_phone = (TextView) findViewById(R.id.my_user_message_phone);
		user_email = (TextView) findViewById(R.id.my_user_message_email);
	}

	/**
	 * 顶部返回键
	 */
	@Override
	public void clickBack(View view) {
		// setResult must come before finish to reach the caller; with no portrait change the
		// result is left at the platform default.
		if (isChange) {
			setResult(5);
		}
		finish();
	}

	/**
	 * 手机自带返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isChange) {
				setResult(5);
			}
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点击更换头像
	 */
	public void clickTongXiang(android.view.View view) {
		Intent intent = new Intent(this, Activity_UserPortrait.class);
		// Request code 5111 is the one onActivityResult checks.
		startActivityForResult(intent, 5111);
	}

	@Override
	public void showProgressBar(String msg) {
		MyProgressDialog.getIntance(this).displayProgressDialog(msg);
	}

	@Override
	public void closeProgressBar() {
		MyProgressDialog.getIntance(this).dismissProgressDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("YK", "上传头像向详细信息界面返回的信息  requestCode："+requestCode+"  resultCode:"+resultCode);
		switch (requestCode) {
		case 5111:
			// Only result 511 counts, so any other result, such as leaving the portrait screen
			// with back, keeps the current data and flag.
			if(resultCode==MY_USERDATA){
				getUserInfo();
				isChange = true;
			}
			break;

		}
	}
}
