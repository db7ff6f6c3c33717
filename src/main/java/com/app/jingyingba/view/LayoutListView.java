/*
 * A ListView subclass that adds only the constructor used when inflating from XML.
 */
package com.app.jingyingba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class LayoutListView extends ListView {

	public LayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
}
