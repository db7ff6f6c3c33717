/*
 * Runs the expert certification form. onCreate loads the form through Entity_OCP, and the handler
 * fills in name, phone and the experience options from that reply. The experience is picked in
 * Activity_Experience and kept in experience. clickOk checks the required fields and submits them;
 * on a 1010 reply the screen closes with result code 1 and the new experts_id. Both requests
 * report to the same handler, so msg.what tells the form load apart from the submission.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_OCP;
import com.app.jingyingba.entity.Experience;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;

import java.util.ArrayList;

/**
 * 专家认证：app_identificat取得表单(姓名、电话、实战经验选项)，app_identificat_expert提交，
 * 成功后以结果1返回experts_id
 */
public class Activity_OCP extends Activity_Base {
	/**
	 * Request code for the experience picker. onActivityResult also needs the picker to answer
	 * with result code 20 before it reads a choice.
	 */
	private static final int REQUEST_EXPERIENCE = 20;

	private EditText et_Name, et_Phone, et_Card, et_Specialty, et_Desc;
	private TextView tv_Experience;
	/**
	 * Options from the form load. The list is cleared and refilled on each load and passed whole
	 * to the picker.
	 */
	private ArrayList<Experience> experiences = new ArrayList<Experience>();
	/**
	 * Current choice, null until the picker returns one. clickOk refuses to submit while it is
	 * null.
	 */
	private Experience experience;
	private SharedPreferences sp;
	private Entity_OCP entity_ocp = new Entity_OCP();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ocp);
		sp = getSharedPreferences("user", MODE_PRIVATE);
		et_Name = (EditText) findViewById(R.id.editText_Name);
		et_Phone = (EditText) findViewById(R.id.editText_Phone);
		et_Card = (EditText) findViewById(R.id.editText_Card);
		et_Specialty = (EditText) findViewById(R.id.editText_Specialty);
		et_Desc = (EditText) findViewById(R.id.editText_Desc);
		tv_Experience = (TextView) findViewById(R.id.textView_Experience);
		entity_ocp.ocpInfo(sp.getString("role", ""), sp.getString("token", ""), Tool.getImei(this), handler);
	}

	/* 选择实战经验 */
	public void clickExperience(View view) {
		Intent intent = new Intent(this, Activity_Experience.class);
		intent.putExtra("experience", experiences);
		// The picker receives the ID of the current choice, or an empty string before any choice
		// has been made.
		intent.putExtra("select", experience == null ? "" : experience.getID());
		startActivityForResult(intent, REQUEST_EXPERIENCE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EXPERIENCE && resultCode == 20) {
			// Only result code 20 carries a choice. A canceled picker leaves the earlier choice
			// and its label unchanged.
			experience = (Experience) data.getSerializableExtra("experience");
			tv_Experience.setText(experience.getName());
		}
	}

	/* 提交认证 */
	public void clickOk(View view) {
		String name = et_Name.getText().toString().trim();
		String phone = et_Phone.getText().toString().trim();
		String card = et_Card.getText().toString().trim();
		String specialty = et_Specialty.getText().toString().trim();
		// The description is optional. Every other field and the experience must be filled, or
		// nothing is sent.
		if ("".equals(name) || "".equals(phone) || "".equals(card) || "".equals(specialty) || experience == null) {
			ToastUtil.showMessages(this, "请填写完整的认证信息");
			return;
		}
		MyProgressDialog.getIntance(this).displayProgressDialog("提交中......");
		entity_ocp.ocpCommit(sp.getString("token", ""), Tool.getImei(this), sp.getString("role", ""),
				name, phone, card, specialty, experience.getID(), et_Desc.getText().toString().trim(), handler);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first, so every path below, including the null reply, leaves no dialog on
			// screen.
			MyProgressDialog.getIntance(Activity_OCP.this).dismissProgressDialog();
			if (msg.obj == null) {
				ToastUtil.showMessage(Activity_OCP.this, "服务器返回失败", null);
				return;
			}
			JSONObject json = (JSONObject) msg.obj;
			String status = json.getString("status");
			// Only status 1010 reaches the switch on msg.what. Every other status is handled the
			// same way for both requests.
			if ("1010".equals(status)) {
				switch (msg.what) {
					case EntityHeader.app_identificat:
						et_Name.setText(json.getString("name"));
						et_Phone.setText(json.getString("phone"));
						experiences.clear();
						JSONArray array = json.getJSONArray("experience_list");
						// A missing experience_list leaves the options empty instead of failing.
						for (int i = 0; array != null && i < array.size(); i++) {
							Experience e = new Experience();
							e.setID(array.getJSONObject(i).getString("experience_id"));
							e.setName(array.getJSONObject(i).getString("experience"));
							experiences.add(e);
						}
						break;
					case EntityHeader.app_identificat_expert:
						ToastUtil.showMessage(Activity_OCP.this, "提交成功", json.getString("info"));
						Intent intent = new Intent();
						intent.putExtra("experts_id", json.getString("experts_id"));
						// The calling screen receives result code 1 with the experts_id extra.
						setResult(1, intent);
						finish();
						break;
				}
			} else if (EntityHeader.REPEAT.equals(status)) {
				// A repeated session opens the login screen and clears the whole "user"
				// preferences, token and role included. It then leaves through myExit.
				ToastUtil.showMessage(Activity_OCP.this, EntityHeader.REPEAT_INFO, json.getString("info"));
				startActivity(new Intent(Activity_OCP.this, Activity_Login.class));
				sp.edit().clear().commit();
				myExit();
			} else if (EntityHeader.ERROR.equals(status)) {
				ToastUtil.showMessage(Activity_OCP.this, EntityHeader.ERROR_INFO, json.getString("info"));
			} else {
				ToastUtil.showMessage(Activity_OCP.this, "提交失败", json.getString("info"));
			}
		}
	};
}
