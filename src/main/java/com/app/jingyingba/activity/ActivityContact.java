/*
 * Shows a contact's head image, name, job and phone number, all read from the starting intent's
 * extras. Tapping call first sends a contact request through Entity_Contact, using the IMEI and
 * the token, institution and role stored in the "user" SharedPreferences. The reply comes back to
 * handler, and only status "1010" starts the phone call. Tapping the image opens a full-screen
 * popup with the same image; isPpwShow stops a second popup from opening over the first.
 */
package com.app.jingyingba.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Contact;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActivityContact extends Activity_Base {
	CircleImageView circleImageView;
	TextView phoneNum;
	TextView job;
	TextView name;
	SharedPreferences sp;
	/**
	 * Receives the Entity_Contact reply; closeProgressBar runs on every message before the switch.
	 * A null obj means no JSON came back, so only a toast is shown.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			closeProgressBar();
			switch (msg.what) {
			case EntityHeader.app_call_person:
				if (msg.obj == null) {
					ToastUtil.showMessage(getActivity(), "获取数据失败", null);
					return;
				}
				JSONObject json = (JSONObject) msg.obj;
				Log.e("YK", "联系接口JSON+++++" + json.toString());
				if ("1010".equals(json.getString("status"))) {// 发送成功
					// Dials the number from the "user_phone" extra, not any value in the reply;
					// ACTION_CALL places the call without showing the dialer first.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getIntent().getStringExtra("user_phone")));
					startActivity(intent);
				} else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
					// Repeat status is forwarded as what Activity_Main_new.EXITLOGIN to Activity_Main_new.exit, which
					// reads the JSON from obj. This screen itself stays open.
					Message message = new Message();
					message.obj = json;
					message.what = Activity_Main_new.EXITLOGIN;
					Activity_Main_new.exit.sendMessage(message);
				} else if (EntityHeader.ERROR.equals(json.getString("status"))) {
					// Shows the generic ERROR_INFO title together with the server's "info" text.
					ToastUtil.showMessage(getActivity(), EntityHeader.ERROR_INFO, json.getString("info"));
				} else {
					// Any other status falls back to this toast with the server's "info".
					ToastUtil.showMessage(getActivity(), "登录失败", json.getString("info"));
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.app.jingyingba.R.layout.activity_activity_contact);
		sp = getSharedPreferences("user", MODE_PRIVATE);
		initView();
	}

	private void initView() {
		circleImageView = (CircleImageView) findViewById(com.app.jingyingba.R.id.imageView_Head);
		phoneNum = (TextView) findViewById(com.app.jingyingba.R.id.phone);
		job = (TextView) findViewById(com.app.jingyingba.R.id.contact_job);
		name = (TextView) findViewById(com.app.jingyingba.R.id.name);
		setImageHeader(circleImageView, getIntent().getStringExtra("user_headImage"));
		// A missing or empty phone extra shows placeholder text instead of a number.
		if (getIntent().getStringExtra("user_phone") == null || getIntent().getStringExtra("user_phone").equals("")) {
			phoneNum.setText("暂无联系方式");
		} else {
			phoneNum.setText(getIntent().getStringExtra("user_phone"));
		}
		job.setText(getIntent().getStringExtra("user_job"));
		name.setText(getIntent().getStringExtra("user_name"));
	}

	public void clickCall(View view) {
		// Sends the request only when a phone extra exists; otherwise the tap does nothing.
		if (getIntent().getStringExtra("user_phone") != null && !"".equals(getIntent().getStringExtra("user_phone"))) {
			Log.e("YK", "联系然信息页：" + getIntent().getStringExtra("user_phone"));
			Entity_Contact contact = new Entity_Contact();
			// The arguments are, in order: the IMEI, then the caller's own token, institution and
			// role (each "" if unset), then the target's user id and role from the extras.
			contact.sendContact(Tool.getImei(this), sp.getString("token", ""), sp.getString("institutions_id", ""), sp.getString("role", ""),
					getIntent().getStringExtra("user_id"), getIntent().getStringExtra("user_role"), handler);

		}

	}

	/**
	 * True while the popup is showing. It is cleared by any touch the popup sees or by tapping its
	 * image, and it is checked before another popup is opened.
	 */
	boolean isPpwShow = false;

	public void clickImage(View v) {
		if (isPpwShow == false) {
			showPopupWindow(v);
		}
	}

	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(this).inflate(com.app.jingyingba.R.layout.popupwindow_lanouy, null);
		ImageView imageView = (ImageView) contentView.findViewById(com.app.jingyingba.R.id.image);
		setImageHeader(imageView, getIntent().getStringExtra("user_headImage"));
		// 设置按钮的点击事件
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setTouchable(true);
		// Returns false, so the touch is still delivered normally; it only clears the flag.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isPpwShow = false;
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(com.app.jingyingba.R.drawable.selectmenu_bg_downward));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPpwShow = false;
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		isPpwShow = true;
	}

	/**
	 * Only an exactly empty url takes the bundled default_head branch. Any other value, null
	 * included, goes to ImageLoader, which shows default_head while loading and on failure and
	 * caches in memory and on disk.
	 */
	void setImageHeader(ImageView user_touxiang, String url) {
		if ("".equals(url)) {
			user_touxiang.setImageBitmap(BitmapFactory.decodeResource(getResources(), com.app.jingyingba.R.mipmap.default_head));
		} else {
			ImageLoader.getInstance().displayImage(url, user_touxiang,
					new DisplayImageOptions.Builder().showImageOnLoading(com.app.jingyingba.R.drawable.default_head)
							.showImageOnFail(com.app.jingyingba.R.mipmap.default_head).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build());
			// Records on the view the URL that was requested for it.
			user_touxiang.setTag(url);
		}
	}

	/**
	 * Lets the handler's anonymous class pass this activity to ToastUtil.
	 */
	public Activity getActivity() {
		return this;
	}

}
