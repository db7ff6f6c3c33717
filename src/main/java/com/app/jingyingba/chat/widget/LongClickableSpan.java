/*
 * Declares a clickable text span that subclasses must also give a long-press action.
 */
package com.app.jingyingba.chat.widget;

import android.text.style.ClickableSpan;
import android.view.View;

public abstract class LongClickableSpan extends ClickableSpan {

	public abstract void onLongClick(View widget);

}
