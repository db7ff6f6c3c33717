/*
 * Collects feedback text in a length-limited field, keeps an unsent draft under "feedback" in the
 * "user" preferences, and submits the text through Entity_FeedBack. The reply arrives on the
 * handler. LimitedEditText's count listener switches the commit button between usable and
 * disabled. Both the back key and the back button go through saveContent, which asks whether to
 * keep the draft. The handler closes the progress bar and acts on the reply status.
 */
package com.app.jingyingba.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_FeedBack;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.limitedittext.LimitedEditText;

//意见反馈
public class Activity_FeedBack extends Activity_Base {

	private LimitedEditText edt;
	private Button btn_Commit;
	/**
	 * The "user" preferences, which supply the token, role and institutions_id for the request and
	 * also hold the draft.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);

		sp = this.getSharedPreferences("user", MODE_PRIVATE);
		btn_Commit = (Button) findViewById(R.id.commit);
		edt = (LimitedEditText) findViewById(R.id.limitedEditText);

		String content = sp.getString("feedback", "");
		// A stored draft of at least one character is put back into the field, and the button gets
		// the enabled look.
		if(content.length()>=1)
		{
			edt.setText(content);
			btn_Commit.setBackgroundResource(R.drawable.selector_buttonok);
		}
		else
		{
			btn_Commit.setBackgroundResource(R.drawable.selector_buttonfalse);
		}
		// Each callback sets clickability and the background together, so how the button looks
		// matches whether it can be pressed.
		edt.setCountListener(new LimitedEditText.CountListener() {
			@Override
			public void enough() {
				btn_Commit.setClickable(true);
				btn_Commit.setBackgroundResource(R.drawable.selector_buttonok);
			}

			@Override
			public void noenough() {
				btn_Commit.setClickable(false);
				btn_Commit.setBackgroundResource(R.drawable.selector_buttonfalse);
			}
		});
	}

	public void clickMyFeedBack(View view) {
		Intent intent = new Intent(this, FgActivity_MyFeedBack.class);
		startActivity(intent);
	}

	public void clickCommit(View view) {
		// The check runs on trimmed text, so input of only spaces is refused with a toast before
		// any request is made. The same trimmed text is what gets sent.
		if(edt.getText().toString().trim().length()>=1)
		{
			showProgressBar("意见提交中......");
			Entity_FeedBack entity_feedBack = new Entity_FeedBack();
			// Preference values that are missing are sent as empty strings. The reply comes back
			// on the handler below.
			entity_feedBack.commit(sp.getString("token", ""), Tool.getImei(this), sp.getString("role", ""), edt.getText().toString().trim(), sp.getString("institutions_id", ""), handler);
		}
		else
		{
			ToastUtil.showMessage(this, "反馈内容不能为空！", null);
		}
	}

	@Override
	public void clickBack(View view) {
		saveContent();
	}

	/**
	 * Back shows the save dialog (or closes a blank screen) and is consumed here, so the key-up
	 * does not close the screen behind the dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				saveContent();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With non-blank text, "save" stores the trimmed text as the draft, while "cancel" stores an
	 * empty string and so also wipes any earlier draft. Both buttons then close the screen. Blank
	 * text closes the screen at once and leaves the stored draft as it was.
	 */
	private void saveContent() {
		if(edt.getText().toString().trim().length()>=1) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("是否保存已填写的意见内容？").setPositiveButton("保存", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("feedback", edt.getText().toString().trim());
					editor.commit();

					finish();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					SharedPreferences.Editor editor = sp.edit();
					editor.putString("feedback", "");
					editor.commit();

					finish();
				}
			}).show();
		}
		else
		{
			finish();
		}
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Closed first, so the progress bar goes away for every reply, including a null one.
			closeProgressBar();

			if (msg.obj == null) {
				ToastUtil.showMessage(Activity_FeedBack.this, "服务器返回失败", null);
			} else {
				JSONObject json = (JSONObject) msg.obj;
				Log.e("YK","意见反馈结果："+json.toString());
				if ("1010".equals(json.getString("status"))) {
					ToastUtil.showMessage(Activity_FeedBack.this, "意见提交成功", json.getString("info"));

					// Clearing the field and the stored draft after success keeps a later back
					// press or visit from offering text that was already sent.
					edt.setText("");
					sp.edit().putString("feedback", "").commit();
				}else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
					ToastUtil.showMessage(Activity_FeedBack.this,
							EntityHeader.REPEAT_INFO, json.getString("info"));
					Intent intent = new Intent(Activity_FeedBack.this,
							Activity_Login.class);
					startActivity(intent);

					// This local sp names the same "user" file as the field. clear() removes
					// everything in it, token and role included, not just the draft.
					SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.clear();
					editor.commit();

					// Runs after the login screen has been started, so leaving this one does not
					// leave the user without a screen.
					myExit();
				} else if (EntityHeader.ERROR.equals(json.getString("status"))) {
					ToastUtil.showMessage(Activity_FeedBack.this, EntityHeader.ERROR_INFO,
							json.getString("info"));
				} else {
					ToastUtil.showMessage(Activity_FeedBack.this, "意见提交失败", json.getString("info"));
				}
			}
		}
	};
}
