/*
 * Handles touches on LongClickableSpan links in a TextView. A down press selects the span and
 * schedules a long-press runnable, and an up on the same span fires its click. pressed and
 * longPress hold the current press between events, and a new down, an up or a cancel removes the
 * pending runnable so an old press cannot fire later. Touches that miss every span go on to
 * LinkMovementMethod.
 */
package com.app.jingyingba.chat.widget;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 链接的点击与长按：按住链接超过长按时间时调用 onLongClick 并给控件打上标记，
 * 抬起时照常调用 onClick，由 onClick 看到标记后忽略这次点击
 */
public class MyLinkMovementMethod extends LinkMovementMethod {
	private LongClickableSpan pressed;
	private Runnable longPress;

	@Override
	public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
			LongClickableSpan span = spanAt(widget, buffer, event);
			if (action == MotionEvent.ACTION_DOWN) {
				// Clears any press left over from an earlier gesture before a new one starts.
				cancel(widget);
				if (span != null) {
					pressed = span;
					Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
					longPress = new Runnable() {
						@Override
						public void run() {
							widget.setTag(pressed);
							pressed.onLongClick(widget);
						}
					};
					widget.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
					// Consuming the down makes the rest of this gesture come here.
					return true;
				}
			} else {
				widget.removeCallbacks(longPress);
				// A click fires only when the finger lifts on the same span it went down on.
				if (span != null && span == pressed) {
					span.onClick(widget);
					pressed = null;
					Selection.removeSelection(buffer);
					return true;
				}
			}
			Selection.removeSelection(buffer);
		} else if (action == MotionEvent.ACTION_CANCEL) {
			cancel(widget);
		}
		return super.onTouchEvent(widget, buffer, event);
	}

	private void cancel(TextView widget) {
		widget.removeCallbacks(longPress);
		pressed = null;
	}

	private LongClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
		// Turns view coordinates into layout coordinates by taking off padding and adding scroll.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		if (widget.getLayout() == null) {
			return null;
		}
		int line = widget.getLayout().getLineForVertical(y);
		int off = widget.getLayout().getOffsetForHorizontal(line, x);
		LongClickableSpan[] spans = buffer.getSpans(off, off, LongClickableSpan.class);
		// When spans overlap, the first one returned is used.
		return spans.length > 0 ? spans[0] : null;
	}
}
