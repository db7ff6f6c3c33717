/*
 * Collects a question's text and an optional album photo in one of two modes. The "type" extra
 * picks the mode and also labels the right-hand button. In "下一步" mode the text and photo path go
 * on to Activity_QuizType, and this screen closes when that screen returns RESULT_OK. In any other
 * mode this screen submits the question itself. A worker thread encodes the photo and posts it
 * back as message 100. The handler then calls Entity_Quiz, and on a 1010 reply it opens
 * Activity_QuizSuccess.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Quiz;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.PhotoUtil;
import com.app.jingyingba.util.PictureUtil;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 提问：输入问题内容和可选的一张照片。
 * type "下一步"：新问题，下一步选择问题类型(Activity_QuizType)；
 * type "提交"：补充已有问题(question_id，类型tag/tag_id)，直接提交。
 */
public class Activity_Quiz extends Activity_Base {
	private static final int REQUEST_TYPE = 10;

	private EditText et_Content;
	private ImageView img_Photo;
	private TextView tv_Right, tv_Tag;
	/**
	 * path stays null until an album pick returns. While it is null the question is sent without a
	 * photo.
	 */
	private String type, path;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz);
		sp = getSharedPreferences("user", MODE_PRIVATE);
		type = getIntent().getStringExtra("type");
		et_Content = (EditText) findViewById(R.id.editText_Content);
		img_Photo = (ImageView) findViewById(R.id.imageView_Photo);
		tv_Right = (TextView) findViewById(R.id.textView_Right);
		tv_Tag = (TextView) findViewById(R.id.textView_Tag);
		tv_Right.setText(type);
		// 补充问题时显示原问题的类型
		if ("提交".equals(type)) {
			tv_Tag.setText(getIntent().getStringExtra("tag"));
		} else {
			tv_Tag.setVisibility(View.GONE);
		}
	}

	/* 添加照片 */
	public void clickPhoto(View view) {
		PhotoUtil.getInstance().toAlbum(this);
	}

	/* 下一步/提交 */
	public void clickRight(View view) {
		final String content = et_Content.getText().toString().trim();
		if ("".equals(content)) {
			ToastUtil.showMessages(this, "请输入问题内容");
			return;
		}
		if ("下一步".equals(type)) {
			Intent intent = new Intent(this, Activity_QuizType.class);
			intent.putExtra("content", content);
			intent.putExtra("path", path);
			startActivityForResult(intent, REQUEST_TYPE);
			return;
		}
		// The button stays disabled from here until the submit reply arrives, so a second tap
		// cannot start another upload.
		tv_Right.setClickable(false);
		MyProgressDialog.getIntance(this).displayProgressDialog("问题提交中......");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 照片在子线程中编码后回到主线程提交
				String photo = path == null ? "" : PictureUtil.bitmapToString(path);
				// Only the main-thread handler touches the views and starts the network call. The
				// thread passes it the encoded photo as message 100, or an empty string when there
				// is no photo.
				handler.obtainMessage(100, photo).sendToTarget();
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TYPE && resultCode == RESULT_OK) {
			// 问题已提交
			finish();
		} else if (requestCode == PhotoUtil.getInstance().ALBUM && resultCode == RESULT_OK) {
			path = PhotoUtil.getInstance().getPath(getApplicationContext(), data.getData());
			ImageLoader.getInstance().displayImage("file://" + path, img_Photo);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The extras read here come from the intent that opened this screen. Any that are
			// absent are passed on as null.
			Intent intent = getIntent();
			switch (msg.what) {
				case 100:
					new Entity_Quiz().commit(sp.getString("token", ""), Tool.getImei(Activity_Quiz.this),
							sp.getString("role", ""), intent.getStringExtra("question_id"),
							intent.getStringExtra("tag_id"), (String) msg.obj,
							et_Content.getText().toString().trim(), handler);
					break;
				case EntityHeader.app_question_submit:
					MyProgressDialog.getIntance(Activity_Quiz.this).dismissProgressDialog();
					tv_Right.setClickable(true);
					if (msg.obj == null) {
						ToastUtil.showMessage(Activity_Quiz.this, "问题提交失败", null);
						break;
					}
					JSONObject json = (JSONObject) msg.obj;
					if ("1010".equals(json.getString("status"))) {
						Intent success = new Intent(Activity_Quiz.this, Activity_QuizSuccess.class);
						success.putExtra("submit_time", json.getString("submit_time"));
						success.putExtra("push_number", json.getString("push_number"));
						// The success screen gets the text, the tag and the local photo path, not
						// the encoded photo.
						success.putExtra("content", et_Content.getText().toString().trim());
						success.putExtra("tag", intent.getStringExtra("tag"));
						success.putExtra("path", path);
						startActivity(success);
						finish();
					} else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
						ToastUtil.showMessage(Activity_Quiz.this, EntityHeader.REPEAT_INFO, json.getString("info"));
						startActivity(new Intent(Activity_Quiz.this, Activity_Login.class));
						sp.edit().clear().commit();
						myExit();
					} else if (EntityHeader.ERROR.equals(json.getString("status"))) {
						ToastUtil.showMessage(Activity_Quiz.this, EntityHeader.ERROR_INFO, json.getString("info"));
					} else {
						ToastUtil.showMessage(Activity_Quiz.this, "问题提交失败", json.getString("info"));
					}
					break;
			}
		}
	};
}
