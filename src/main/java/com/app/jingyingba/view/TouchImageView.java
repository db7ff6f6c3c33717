/*
 * Shows an image through a matrix that fitImage first sets to fit and centre the drawable. Pinches
 * multiply the matrix around the focus point, and one-finger moves translate it while zoomed in.
 * scale tracks zoom relative to the fitted state, kept between 1 and MAX_SCALE, and going back to
 * 1 re-fits. onLongClick records whether the current press is still undisturbed, and callers read
 * it through isOnLongClick.
 */
package com.app.jingyingba.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片，初始时居中适应控件大小
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private Matrix matrix = new Matrix();
	/** 相对于适应控件时的缩放倍数 */
	private float scale = 1f;
	private float lastX, lastY, downX, downY;
	/** 本次按下后没有拖动也没有缩放，长按才算数 */
	private boolean onLongClick;
	private int touchSlop;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor is clamped so scale stays between 1 and MAX_SCALE. At scale 3, a
				// factor of 2 is cut to 4/3, giving 4. At scale 1.2, a factor of 0.5 is raised to
				// 1/1.2, giving 1.
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				scale *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				// Reaching the fitted scale re-fits the image, which drops any leftover pan so it
				// sits centred again.
				if (scale == 1f)
					fitImage();
				setImageMatrix(matrix);
				onLongClick = false;
				return true;
			}
		});
	}

	public boolean isOnLongClick() {
		return onLongClick;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Each new drawable resets zoom and pan to the fitted state.
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** 图片等比缩放到控件内并居中 */
	private void fitImage() {
		Drawable d = getDrawable();
		scale = 1f;
		matrix.reset();
		// Skipped before layout (width 0) or for drawables without an intrinsic size. The matrix
		// then stays identity until onSizeChanged calls this again.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			// For example, a 1080x1920 view and a 2000x1000 image give fit = min(0.54, 1.92) =
			// 0.54, so the image is 1080x540 and shifted down by (1920 − 540) / 2 = 690.
			float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
			matrix.setScale(fit, fit);
			matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2, (getHeight() - d.getIntrinsicHeight() * fit) / 2);
		}
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first, and the switch then handles long-press
		// tracking and panning.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onLongClick = true;
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			onLongClick = false;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 剩下的那根手指接着拖动
			int rest = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(rest);
			lastY = event.getY(rest);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)
				onLongClick = false;
			// Pans only with a single finger, no pinch in progress, and zoom above the fitted
			// scale.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && scale > 1f) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		super.onTouchEvent(event);
		// Always returns true, so later MOVE and UP events keep arriving here.
		return true;
	}
}
