/*
 * Static helpers copy text to the system clipboard and read it back, trimming it both ways.
 */
package com.app.jingyingba.util;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪切板的复制和粘贴
 */
@SuppressLint("NewApi")
public class TextManager {

	public static void copyText(Context context,String message){
		ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		// message must not be null, since it is trimmed before copying.
		cmb.setText(message.trim());
	}
	
	public static String pasteText(Context context){
		ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence text = cmb.getText();
		// 剪切板为空时返回空字符串
		if (text == null) {
			// Callers always get a non-null string.
			return "";
		}
		return text.toString().trim();
	}  
}
