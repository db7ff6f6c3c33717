/*
 * Immutable pair of an action id, which PopuJar passes back to its click listener, and the title
 * text shown for one popup menu entry.
 */
package com.app.jingyingba.view.popup;

/**
 * 弹出菜单的一项：动作id和显示的文字
 */
public class PopuItem {
	private int actionId;
	private String title;

	public PopuItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}
}
