/*
 * CountDownTimer subclass whose tick and finish callbacks only rewrite the text and clickable
 * state of the button held in checking.
 */
package com.app.jingyingba.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复
 */
public class TimeCount extends CountDownTimer {
	/** 倒计时显示在这个按钮上，start() 之前设置 */
	public Button checking;

	public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		checking.setClickable(false);
		// Integer division floors the value, so 59999 ms shows 59s.
		checking.setText(millisUntilFinished / 1000 + "s后重新获取");
	}

	@Override
	public void onFinish() {
		checking.setText("重新获取验证码");
		checking.setClickable(true);
	}
}
