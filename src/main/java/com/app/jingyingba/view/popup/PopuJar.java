/*
 * Builds a horizontal popup menu in which each added item becomes a white TextView in a dark
 * LinearLayout held by a focusable PopupWindow. show measures that row and places it centred just
 * above the anchor. A click reports the item's position and action id to the listener, then
 * dismisses the window. Any dismissal, by click or by outside touch, reaches the optional dismiss
 * listener.
 */
package com.app.jingyingba.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 长按时在控件上方弹出的横排菜单（如“拷贝”）
 */
public class PopuJar {
	private Context mContext;
	private PopupWindow mWindow;
	private LinearLayout mTrack;
	private List<PopuItem> items = new ArrayList<PopuItem>();
	private OnPopuItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;

	public PopuJar(Context context) {
		mContext = context;
		mTrack = new LinearLayout(context);
		mTrack.setBackgroundColor(Color.parseColor("#333333"));
		// Focusable, so the window takes touch and key input while it is shown.
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setOutsideTouchable(true);
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mDismissListener != null)
					mDismissListener.onDismiss();
			}
		});
	}

	public void addPopuItem(PopuItem item) {
		// Position is captured before adding, so it equals the new item's index in items and is
		// what the click reports.
		final int pos = items.size();
		items.add(item);
		TextView tv = new TextView(mContext);
		tv.setText(item.getTitle());
		tv.setTextColor(Color.WHITE);
		tv.setPadding(30, 15, 30, 15);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null)
					mItemClickListener.onItemClick(PopuJar.this, pos, items.get(pos).getActionId());
				// Dismissed after the callback whether or not a listener is set.
				mWindow.dismiss();
			}
		});
		mTrack.addView(tv);
	}

	public PopuItem getPopuItem(int index) {
		return items.get(index);
	}

	/** 显示在anchor上方 */
	public void show(View anchor) {
		// Measured unconstrained so that the row's size is known before the window has been laid
		// out.
		mTrack.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// The x offset centres the row over the anchor. The y offset moves it from below the
		// anchor to just above it: a 100-pixel anchor and a 40-pixel row give -140.
		mWindow.showAsDropDown(anchor, (anchor.getWidth() - mTrack.getMeasuredWidth()) / 2,
				-anchor.getHeight() - mTrack.getMeasuredHeight());
	}

	public void setOnPopuItemClickListener(OnPopuItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	public interface OnPopuItemClickListener {
		void onItemClick(PopuJar source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}
}
