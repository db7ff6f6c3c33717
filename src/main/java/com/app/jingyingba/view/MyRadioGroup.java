/*
 * Single-choice group for RadioButtons nested at any depth. After inflation it walks the child
 * tree and gives every RadioButton one shared listener. When a button becomes checked, that
 * listener walks the tree again to uncheck all the others, then reports the button's id to
 * mListener.
 */
package com.app.jingyingba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：RadioButton可以放在子布局(如RelativeLayout)里面，选中一个时其余的取消选中
 */
public class MyRadioGroup extends LinearLayout {

	private OnCheckedChangeListener mListener;

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Binding runs only once, after inflation, so buttons added afterwards get no listener.
		bind(this);
	}

	// 找出所有层级中的RadioButton并监听
	private void bind(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				((RadioButton) child).setOnCheckedChangeListener(checkedListener);
			} else if (child instanceof ViewGroup) {
				bind((ViewGroup) child);
			}
		}
	}

	private void uncheckOthers(ViewGroup group, View checked) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				// Unchecking fires the shared listener again with isChecked false. That call is
				// ignored, so the walk does not recurse.
				if (child != checked) {
					((RadioButton) child).setChecked(false);
				}
			} else if (child instanceof ViewGroup) {
				uncheckOthers((ViewGroup) child, checked);
			}
		}
	}

	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				uncheckOthers(MyRadioGroup.this, buttonView);
				if (mListener != null) {
					// Reports the view id, which is View.NO_ID for a button with no id.
					mListener.onCheckedChanged(MyRadioGroup.this, buttonView.getId());
				}
			}
		}
	};

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}
}
