/*
 * TextView that shifts its whole drawing right so the left compound drawable and the text sit
 * centred together as one block. Without a left drawable it draws as usual.
 */
package com.app.jingyingba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 左侧图标和文字作为一个整体在控件中水平居中的TextView（点赞按钮用）
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawableLeft = getCompoundDrawables()[0];
		if (drawableLeft != null) {
			// 图标宽 + 间距 + 文字宽，整体平移到中间
			float textWidth = getPaint().measureText(getText().toString());
			float bodyWidth = drawableLeft.getBounds().width() + getCompoundDrawablePadding() + textWidth;
			// The base drawing already starts at paddingLeft, so that padding is subtracted from
			// half the free space. For example, width 200, icon 20, padding 10 and text 70 give a
			// body of 100 and a shift of 50.
			canvas.translate((getWidth() - bodyWidth) / 2 - getPaddingLeft(), 0);
		}
		super.onDraw(canvas);
	}
}
