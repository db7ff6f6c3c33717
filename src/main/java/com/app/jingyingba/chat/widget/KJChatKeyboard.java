/*
 * Builds the chat input bar from a layout and wires up the send button, the "+" button that
 * toggles the function panel, and the album and camera entries. Every action is reported to the
 * OnOperationListener from setOnOperationListener, which has to be set before any button is tapped
 * because each handler calls it directly. The panel and the soft keyboard are kept apart: opening
 * the panel hides the keyboard, and tapping the text box closes the panel.
 */
package com.app.jingyingba.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.jingyingba.R;
import com.app.jingyingba.chat.OnOperationListener;

import java.util.List;

/**
 * 聊天输入栏：输入框、发送按钮，“+”展开功能面板（0 相册，1 拍照）
 */
public class KJChatKeyboard extends LinearLayout {
	private EditText mEtMsg;
	private View mLayoutFunction;
	private OnOperationListener listener;
	/** 表情分类（表情文件夹路径） */
	private List<String> faceData;

	public KJChatKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.chat_tool_box, this);
		mEtMsg = (EditText) findViewById(R.id.toolbox_et_message);
		mLayoutFunction = findViewById(R.id.toolbox_layout_function);
		findViewById(R.id.toolbox_btn_send).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.send(mEtMsg.getText().toString());
				// The text is read before the box is cleared, so the listener gets exactly what
				// was typed.
				mEtMsg.setText(null);
			}
		});
		findViewById(R.id.toolbox_btn_more).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button both opens and closes the panel, depending on its current
				// visibility.
				if (isShow()) {
					hideLayout();
				} else {
					hideKeyboard(getContext());
					mLayoutFunction.setVisibility(VISIBLE);
				}
			}
		});
		mEtMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideLayout();
			}
		});
		functionItem(R.id.toolbox_album, 0);
		functionItem(R.id.toolbox_camera, 1);
	}

	private void functionItem(int id, final int index) {
		findViewById(id).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel closes before the listener runs, so it is already gone when the album
				// or camera opens.
				hideLayout();
				listener.selectedFunction(index);
			}
		});
	}

	public void setOnOperationListener(OnOperationListener onOperationListener) {
		this.listener = onOperationListener;
	}

	public EditText getEditTextBox() {
		return mEtMsg;
	}

	public void setFaceData(List<String> faceData) {
		this.faceData = faceData;
	}

	/** 功能面板是否展开 */
	public boolean isShow() {
		return mLayoutFunction.getVisibility() == VISIBLE;
	}

	public void hideLayout() {
		mLayoutFunction.setVisibility(GONE);
	}

	public void hideKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the text box's window token, so this only has an effect while the box is attached
		// to a window.
		imm.hideSoftInputFromWindow(mEtMsg.getWindowToken(), 0);
	}
}
