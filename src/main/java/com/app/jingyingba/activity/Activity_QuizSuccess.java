/*
 * Shows a just-submitted question from its intent extras (content, submit time, tag and an
 * optional local photo path) and animates a circular progress view from 1 to 100. A background
 * ProgressRunable feeds each value to the CycleView and posts a message to the main-thread
 * handler, which advances mCurrentProgress. The loop stops once the counter passes mTotalProgress,
 * and at 100 the push-count label shows the completion text. onResume sends an
 * "Action_Update_Quiz" broadcast each time the screen comes forward.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.jingyingba.view.CycleView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Activity_QuizSuccess extends Activity_Base {

	private TextView tv_Content, tv_Tag, tv_SubTime, tv_PushNum;
	private ImageView img_Phonto;
	private CycleView cv;
	private int mTotalProgress = 100;
	private int mCurrentProgress = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quizsuccess);
		initView();
		Intent intent = getIntent();
		tv_Content.setText(intent.getStringExtra("content"));
		tv_SubTime.setText(intent.getStringExtra("submit_time"));
		tv_Tag.setText(intent.getStringExtra("tag"));
		if (intent.getStringExtra("path") == null
				|| "".equals(intent.getStringExtra("path"))) {
			img_Phonto.setVisibility(View.GONE);
		} else {
			String path = "file://" + intent.getStringExtra("path");
			ImageLoader.getInstance().displayImage(path, img_Phonto);
			img_Phonto.setTag(path);
			img_Phonto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(Activity_QuizSuccess.this,
							Activity_ScaleImage.class);
					intent.putExtra("path", v.getTag() + "");
					startActivity(intent);
				}
			});
		}
		// The maximum is set before the thread starts, so progress values 1..100 are drawn against
		// 100.
		cv.max_int = mTotalProgress;
		new Thread(new ProgressRunable()).start();
	}

	private void initView() {
		tv_Content = (TextView) findViewById(R.id.textView_Content);
		img_Phonto = (ImageView) findViewById(R.id.imageView_Photo);
		tv_SubTime = (TextView) findViewById(R.id.textView_SubTime);
		tv_Tag = (TextView) findViewById(R.id.textView_Tag);
		tv_PushNum = (TextView) findViewById(R.id.textView_PushNum);
		cv = (CycleView) findViewById(R.id.view_Cyle);
	}

	public void clickFinish(View view) {
		finish();
	}

	protected void onResume() {
		super.onResume();
		Intent intent = new Intent();
		intent.setAction("Action_Update_Quiz");
		intent.putExtra("msg", "接收静态注册广播成功！");
		sendBroadcast(intent);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The check runs before the increment, so the label changes when the message for value
			// 100 is handled. The message's what value is ignored; the shared field is read
			// instead.
			if (mCurrentProgress >= 100) {
				tv_PushNum.setText("完成推送");
			}
			mCurrentProgress++;
		}
	};

	class ProgressRunable implements Runnable {
		public void run() {
			while (mCurrentProgress <= mTotalProgress) {
				cv.setProgress(mCurrentProgress);
				handler.obtainMessage(mCurrentProgress).sendToTarget();
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
