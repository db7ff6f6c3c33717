/*
 * An EditText that always shows one line: the one- and two-argument constructors chain to the
 * three-argument one, which applies the platform edit-text style and single-line mode.
 */
package com.app.jingyingba.view.book.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 搜索输入框：单行，调用者监听文字变化进行过滤或搜索
 */
public class SearchEditText extends EditText {

	public SearchEditText(Context context) {
		this(context, null);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSingleLine(true);
	}
}
