/*
 * Draws a dark translucent overlay with a round see-through hole ringed by a thin white outline.
 * onDraw fills an offscreen layer, erases a circle from it with DST_OUT, strokes the same circle
 * in white, and then merges the layer back. The hole's size depends on the padding given to
 * setHorizontalPadding. The setter does not invalidate the view, so a new padding appears only at
 * the next redraw.
 */
package com.app.jingyingba.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

public class ClipImageBorderView extends View
{
	/**
	 * 水平方向与View的边距
	 */
	private int mHorizontalPadding;

	private Paint paint = new Paint();
	private Paint borderPaint = new Paint();
	/**
	 * 边框的宽度
	 */
	private int clipBorderWidth = 2;
	private float radiusWidthRatio = 2 / 9.0f;
	private Xfermode xfermode;

	/**
	 * 两个图层显示的时候使用离屏渲染
	 */
	private static final int LAYER_FLAGS = Canvas.MATRIX_SAVE_FLAG
			| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
			| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
	
	int width;

	int height;

	public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		paint.setAntiAlias(true);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(clipBorderWidth);
		borderPaint.setAntiAlias(true);

		// DST_OUT clears destination pixels wherever the source is drawn, so drawing the circle
		// with this mode cuts the hole out of the dark fill.
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
	}

	public ClipImageBorderView(Context context)
	{
		this(context, null);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		width = this.getWidth();
		height = this.getHeight();
		// The fill and the erasing circle go into a separate layer, so DST_OUT clears only that
		// fill and not what sits under the view.
		canvas.saveLayer(0, 0, width, height, null, LAYER_FLAGS);
		 canvas.drawColor(Color.parseColor("#88000000"));
		paint.setXfermode(xfermode);
		// 绘制裁剪框
		canvas.drawCircle(width/2, height/2, width/2-mHorizontalPadding+clipBorderWidth, paint);
		// The radius uses integer division. For a 400-pixel-wide view with padding 50, it is 400/2
		// - 50 + 2 = 152.
		canvas.drawCircle(width/2, height/2, width/2-mHorizontalPadding+clipBorderWidth, borderPaint);
		canvas.restore();
	}

	/**
	 * 设置水平方向与View的边距
	 */
	public void setHorizontalPadding(int mHorizontalPadding)
	{
		this.mHorizontalPadding = mHorizontalPadding;
	}
}
