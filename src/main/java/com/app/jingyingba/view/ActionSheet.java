/*
 * Builds and shows a dialog anchored to the bottom of the screen from R.layout.actionsheet, with
 * the given title on its content row. Either row reports its number to the callback and then
 * dismisses. A touch outside, or the back key, cancels instead and goes only to cancelListener.
 */
package com.app.jingyingba.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.app.jingyingba.R;

/**
 * 从底部弹出的操作菜单：一个操作按钮（whichButton 1）和取消（whichButton 0）
 */
public class ActionSheet {

	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	public static Dialog showSheetSave(Context context, final OnActionSheetSelected actionSheetSelected,
			OnCancelListener cancelListener, String title) {
		final Dialog dlg = new Dialog(context);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View layout = LayoutInflater.from(context).inflate(R.layout.actionsheet, null);
		TextView tv_Content = (TextView) layout.findViewById(R.id.actionsheet_Content);
		tv_Content.setText(title);
		tv_Content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(1);
				dlg.dismiss();
			}
		});
		layout.findViewById(R.id.actionsheet_Cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(0);
				dlg.dismiss();
			}
		});
		dlg.setContentView(layout);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setOnCancelListener(cancelListener);
		dlg.getWindow().setGravity(Gravity.BOTTOM);
		dlg.show();
		// The width is applied after show(), so the sheet spans the full screen width while its
		// height follows the content.
		dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dlg;
	}
}
