/*
 * Draws a simple grid chart: one horizontal rule per y label, spaced evenly from bottom to top
 * inside a 40-pixel margin, with x labels spread evenly along the bottom and each x value printed
 * at the top above its label. setValue swaps in all three lists and calls invalidate, so onDraw
 * always reads whichever lists were last supplied.
 */
package com.app.jingyingba.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格图：纵向刻度画横线，横坐标下方写刻度、上方写每格的值
 */
public class LineCharView extends View {
	private List<String> xCoords = new ArrayList<String>();
	private List<String> xValues = new ArrayList<String>();
	private List<String> yCoords = new ArrayList<String>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineCharView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBgColor(int color) {
		setBackgroundColor(color);
	}

	/** 横坐标、每个横坐标的值（与横坐标一样多）、纵坐标刻度 */
	public void setValue(List<String> x_coords, List<String> x_coord_values, List<String> y_coords) {
		xCoords = x_coords;
		xValues = x_coord_values;
		yCoords = y_coords;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int border = 40;
		float textSize = 24;
		paint.setTextSize(textSize);
		paint.setColor(0xff999999);
		float h = getHeight() - border * 2, w = getWidth() - border * 2;
		for (int i = 0; i < yCoords.size(); i++) {
			// Index 0 sits on the bottom margin and the last index on the top one; with height 480
			// and three labels, h is 400 and the lines fall at y 440, 240 and 40. A single label
			// stays at the bottom, which avoids dividing by zero.
			float y = getHeight() - border - (yCoords.size() > 1 ? h * i / (yCoords.size() - 1) : 0);
			canvas.drawLine(border, y, getWidth() - border, y, paint);
			canvas.drawText(yCoords.get(i), 0, y, paint);
		}
		for (int i = 0; i < xCoords.size(); i++) {
			float x = border + (xCoords.size() > 1 ? w * i / (xCoords.size() - 1) : 0);
			canvas.drawText(xCoords.get(i), x, getHeight() - border + textSize, paint);
			// There may be fewer values than x labels; labels without a value are drawn without
			// one instead of reading past the end.
			if (i < xValues.size()) {
				canvas.drawText(xValues.get(i), x, border, paint);
			}
		}
	}
}
