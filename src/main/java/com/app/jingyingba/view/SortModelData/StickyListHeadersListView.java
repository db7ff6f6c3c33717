/*
 * ListView subclass that adds no behaviour of its own. It only declares the header-click callback
 * type, which receives the header view, the item position, the header id and whether the header is
 * currently stuck.
 */
package com.app.jingyingba.view.SortModelData;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 分组头悬停的列表
 */
public class StickyListHeadersListView extends ListView {

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 点击分组头 */
	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
	}
}
