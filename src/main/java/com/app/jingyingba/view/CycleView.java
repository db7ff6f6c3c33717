/*
 * Draws a ring progress indicator: a light grey full circle as the track, and a blue arc on top
 * that starts at twelve o'clock and runs clockwise in proportion to progress / max_int.
 */
package com.app.jingyingba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：max_int为最大值，setProgress可在子线程调用
 */
public class CycleView extends View {

	public int max_int = 100;
	private int progress;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public CycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a twelfth of the shorter side, and the oval is inset by one stroke on
		// every side. For example, 120x120 gives stroke 10 and an oval from 10 to 110.
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		paint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(Color.parseColor("#E4E4E4"));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.parseColor("#38a6de"));
		// Start angle -90 is the top of the ring, and 25 of 100 sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / max_int, false, paint);
	}
}
