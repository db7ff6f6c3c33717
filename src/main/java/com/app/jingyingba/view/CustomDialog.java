/*
 * Dialog built through its nested Builder. The setters only store the title, the message, and one
 * button's label and listener. create() inflates R.layout.dialog_custom, fills the three text
 * views and returns the dialog unshown. Values are read only inside create(), so later setter
 * calls do not change a dialog already made.
 */
package com.app.jingyingba.view;

import android.content.Context;
import android.content.DialogInterface;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.jingyingba.R;

/**
 * 带标题、可滚动正文和一个按钮的提示框（购机须知、常见问题）
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String negativeButtonText;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Removes the system title bar so only the inflated title shows. This must happen
			// before setContentView.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			TextView negative = (TextView) layout.findViewById(R.id.negativeButton);
			negative.setText(negativeButtonText);
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener, the dialog stays open unless that listener dismisses it,
					// since it receives the dialog and BUTTON_NEGATIVE. Without a listener, a tap
					// simply dismisses.
					if (negativeButtonClickListener != null) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					} else {
						dialog.dismiss();
					}
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
