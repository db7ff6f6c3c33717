/*
 * RadioGroup that turns the platform checked-change callback into its own listener type, passing
 * this group and the checked id.
 */
package com.app.jingyingba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 单选组：选中一个按钮时回调本组和按钮的id（周、月、年切换）
 */
public class MyRadioButton extends RadioGroup {

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
		// This overload takes the custom interface. The inherited overload that takes
		// RadioGroup.OnCheckedChangeListener still exists beside it.
		super.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				listener.onCheckedChanged(MyRadioButton.this, checkedId);
			}
		});
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioButton group, int checkedId);
	}
}
