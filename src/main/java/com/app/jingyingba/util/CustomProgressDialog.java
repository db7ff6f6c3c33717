/*
 * Builds a small loading dialog entirely in code. createDialog places a spinning ProgressBar and
 * one line of text side by side in a LinearLayout and sets that as the dialog's content. The
 * dialog comes back unshown, and the caller shows and dismisses it.
 */
package com.app.jingyingba.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框：转圈和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context, String msg) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(40, 30, 40, 30);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		text.setPadding(30, 0, 0, 0);
		layout.addView(text);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
