/*
 * Sweeps a white highlight across the text. The text paint gets a horizontal gradient one
 * view-width wide (text colour, white, text colour). Each draw moves it through a local matrix and
 * then schedules the next draw 100 ms later.
 */
package com.app.jingyingba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 闪光文字：一道亮光从左到右不断扫过文字
 */
public class FlashingTextView extends TextView {
	private LinearGradient gradient;
	private final Matrix matrix = new Matrix();
	private int translate;

	public FlashingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int color = getCurrentTextColor();
		// The gradient starts wholly left of the view, from -w to 0, so a translation of 0 shows
		// no highlight. CLAMP keeps everything outside it in the text colour.
		gradient = new LinearGradient(-w, 0, 0, 0, new int[] { color, 0xffffffff, color },
				new float[] { 0, 0.5f, 1 }, Shader.TileMode.CLAMP);
		getPaint().setShader(gradient);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (gradient != null) {
			// Each step is a tenth of the width, wrapping modulo 2w+1. For example, with w=100 it
			// goes 10, 20, … 200, and then 210 % 201 = 9.
			translate = (translate + getWidth() / 10) % (2 * getWidth() + 1);
			matrix.setTranslate(translate, 0);
			gradient.setLocalMatrix(matrix);
			postInvalidateDelayed(100);
		}
	}
}
