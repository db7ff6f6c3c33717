/*
 * Shows the splash screen, using a custom logo when the "user" prefs hold an image path that
 * loads, then opens Activity_Main_new after 1300 ms and finishes. It also creates the LA/save
 * folder on external storage when missing and forwards resume and pause to JPush.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.app.jingyingba.util.PhotoUtil;
import com.app.jingyingba.util.Tool;

import java.io.File;

public class Activity_Welcome extends Activity_Base {
    
	/**
	 * Posts the delayed switch to the main screen; onDestroy clears it.
	 */
	private Handler mHandler = new Handler();

	private String SDCARD_PATH = Environment.getExternalStorageDirectory().toString();// 初始化路径
	/**
	 * Resolves to <external storage>/LA/save/ with a trailing separator.
	 */
	private String IMAGES_FOLDER_SAVE = SDCARD_PATH + File.separator + "LA"+ File.separator+ "save"+ File.separator;
	ImageView logo;
	ImageView logo_twe;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = new Intent();
		setContentView(R.layout.activity_welcome);
		logo = (ImageView) findViewById(R.id.logo);
		logo_twe = (ImageView) findViewById(R.id.logo_twe);
		// The second logo stays hidden unless setLogo loads a custom image.
		logo_twe.setVisibility(View.INVISIBLE);
		setLogo();
		mHandler.postDelayed(new Runnable(){
			public void run(){
				intent.setClass(Activity_Welcome.this, Activity_Main_new.class);
				startActivity(intent);
				Activity_Welcome.this.finish();
			}
		}, 1300);

		// mkdirs also creates any missing parent folders.
		if (!(new File(IMAGES_FOLDER_SAVE)).exists()) {
			(new File(IMAGES_FOLDER_SAVE)).mkdirs();// 如果不存在则创建path目录
		}
	}
	
	/**
	 * When the stored logo path decodes to a bitmap, the custom image is shown in logo_twe. The
	 * default logo is then swapped for qlogo_no and moved to the bottom centre, 27 dp above the
	 * edge. In any other case the layout stays as inflated.
	 */
	public void setLogo(){
		SharedPreferences sp = getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);
		if(sp != null){
			Log.e("YK", "logo  :" + sp.getString("logo", ""));
			if(sp.getString("logo", "") != null && !sp.getString("logo", "").equals("")){
				Bitmap bitmap;
				String logoPath = sp.getString("logo", "");
				if(logoPath != null && !logoPath.equals("")){
					bitmap = PhotoUtil.getSDBitmap(logoPath);
				}else{
					return;
				}
				if(bitmap != null){
					logo_twe.setVisibility(View.VISIBLE);
					logo_twe.setImageBitmap(bitmap);
					logo.setImageResource(R.mipmap.qlogo_no);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  
							RelativeLayout.LayoutParams.WRAP_CONTENT);  
					params.bottomMargin = Tool.dipToPx(this, 27);
			        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  
			        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					logo.setLayoutParams(params);
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash early keeps the pending runnable from opening the main screen.
		mHandler.removeCallbacksAndMessages(null);
	}
}
