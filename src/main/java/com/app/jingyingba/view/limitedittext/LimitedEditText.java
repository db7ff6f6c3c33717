/*
 * Caps input at 200 characters with a length filter and, after every text change, tells an
 * optional listener whether the text holds anything besides whitespace.
 */
package com.app.jingyingba.view.limitedittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 限制字数的输入框：最多 MAX_LENGTH 个字，内容由空变为有字时回调 enough，变空时回调 noenough。
 */
public class LimitedEditText extends EditText {

	public static final int MAX_LENGTH = 200;

	public interface CountListener {
		/** 已填写内容 */
		void enough();

		/** 内容为空 */
		void noenough();
	}

	private CountListener countListener;

	public LimitedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The length filter truncates typed or pasted text that would go past MAX_LENGTH.
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (countListener == null) {
					return;
				}
				// Text is trimmed, so whitespace-only text counts as empty; one of the two
				// callbacks runs on every edit, not only when emptiness changes.
				if (s.toString().trim().length() >= 1) {
					countListener.enough();
				} else {
					countListener.noenough();
				}
			}
		});
	}

	public void setCountListener(CountListener countListener) {
		this.countListener = countListener;
	}
}
