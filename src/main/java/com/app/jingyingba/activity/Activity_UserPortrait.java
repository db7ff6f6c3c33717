/*
 * Changes the user's avatar from a camera shot or an album pick. PhotoUtil starts either source.
 * onActivityResult turns the returned image into a scaled bitmap, compresses it to JPEG,
 * Base64-encodes it and uploads it through Entity_UploadImg. The handler reads the upload reply;
 * on status 1010 the screen closes with result code ActivityMyUserDate.MY_USERDATA.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_UploadImg;
import com.app.jingyingba.util.PhotoUtil;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;

import java.io.ByteArrayOutputStream;

/**
 * 更换头像：拍照或从相册选图，上传成功后以 ActivityMyUserDate.MY_USERDATA 返回
 */
public class Activity_UserPortrait extends Activity_Base {
	/**
	 * Supplies role and token to the upload request.
	 */
	private SharedPreferences sp;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			closeProgressBar();
			switch (msg.what) {
			case EntityHeader.app_header_image:
				if (msg.obj == null) {
					ToastUtil.showMessage(Activity_UserPortrait.this, "获取数据失败", null);
					return;
				}
				JSONObject json = (JSONObject) msg.obj;
				if ("1010".equals(json.getString("status"))) {
					ToastUtil.showMessage(Activity_UserPortrait.this, "头像上传成功", json.getString("info"));
					// The caller sees MY_USERDATA as the result code, with no intent data.
					setResult(ActivityMyUserDate.MY_USERDATA);
					finish();
				} else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
					Message message = new Message();
					message.obj = json;
					message.what = Activity_Main_new.EXITLOGIN;
					Activity_Main_new.exit.sendMessage(message);
					// After handing the reply to the main screen's exit handler, this screen also
					// closes itself through myExit.
					myExit();
				} else if (EntityHeader.ERROR.equals(json.getString("status"))) {
					ToastUtil.showMessage(Activity_UserPortrait.this, EntityHeader.ERROR_INFO, json.getString("info"));
				} else {
					ToastUtil.showMessage(Activity_UserPortrait.this, "头像上传失败", json.getString("info"));
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_portrait);
		sp = getSharedPreferences("user", MODE_PRIVATE);
	}

	/** 拍照 */
	public void clickTakePhoto(View view) {
		PhotoUtil.getInstance().takePhoto(this);
	}

	/** 相册 */
	public void clickAlbum(View view) {
		PhotoUtil.getInstance().toAlbum(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled camera or picker returns before anything is read.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == PhotoUtil.getInstance().PHOTOTAKE) {
			// For a camera shot, the path is PhotoUtil's save path plus the file name, not
			// something read from data.
			path = PhotoUtil.getInstance().photoSavePath + PhotoUtil.getInstance().photoSaveName;
		} else if (requestCode == PhotoUtil.getInstance().ALBUM && data != null) {
			path = PhotoUtil.getInstance().getPath(this, data.getData());
		}
		// An unknown request code, an album result without data, or an image that cannot be read
		// into a bitmap all end here with a toast and no upload.
		Bitmap bitmap = path == null ? null : PhotoUtil.revitionImageSize(path, 500);
		if (bitmap == null) {
			ToastUtil.showMessage(this, "图片读取失败", null);
			return;
		}
		// 压缩后转成base64字符串上传
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		// Base64.DEFAULT inserts line breaks into the output, and the string is sent as produced.
		String image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		showProgressBar("头像上传中......");
		new Entity_UploadImg().upload(sp.getString("role", ""), sp.getString("token", ""), Tool.getImei(this), image, handler);
	}
}
