/*
 * Editing helpers for the message input box.
 */
package com.app.jingyingba.chat.emoji;

import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 表情输入的编辑规则
 */
public class DisplayRules {

	/** 删除光标前的一个字符（同按下退格键） */
	public static void backspace(EditText editText) {
		// Only a key-down event for delete is dispatched, and the EditText handles it as a single
		// deletion.
		editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
	}
}
