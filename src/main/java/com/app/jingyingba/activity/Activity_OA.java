/*
 * Asks the server to let the current user into the OA platform as soon as the screen opens, then
 * shows the answer in one text view. onCreate reads role and token from the "user" preferences,
 * shows a progress bar and hands the request, with the device IMEI, to Entity_OA. The reply comes
 * back to the handler, which closes the bar and branches on the reply's status.
 */
package com.app.jingyingba.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_OA;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;

/**
 * 进入OA：向服务器申请进入OA平台，显示服务器的答复
 */
public class Activity_OA extends Activity_Base {
	private TextView tv_Info;

	/**
	 * Created with the activity on the main thread. Only replies tagged app_enter_oa are handled;
	 * any other message just closes the progress bar.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressBar();
			if (msg.what != EntityHeader.app_enter_oa) {
				return;
			}
			if (msg.obj == null) {
				ToastUtil.showMessage(Activity_OA.this, "获取数据失败", null);
				return;
			}
			JSONObject json = (JSONObject) msg.obj;
			if ("1010".equals(json.getString("status"))) {
				tv_Info.setText(json.getString("info"));
			} else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
				// A repeated session is not handled here. The whole reply is passed on to the main
				// screen's static exit handler as an EXITLOGIN message.
				Message message = new Message();
				message.obj = json;
				message.what = Activity_Main_new.EXITLOGIN;
				Activity_Main_new.exit.sendMessage(message);
			} else if (EntityHeader.ERROR.equals(json.getString("status"))) {
				ToastUtil.showMessage(Activity_OA.this, EntityHeader.ERROR_INFO, json.getString("info"));
			} else {
				ToastUtil.showMessage(Activity_OA.this, "进入OA失败", json.getString("info"));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oa);
		tv_Info = (TextView) findViewById(R.id.textView_OA_Info);
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		showProgressBar("进入OA中...");
		new Entity_OA().joinOA(sp.getString("role", ""), sp.getString("token", ""), Tool.getImei(this), handler);
	}
}
