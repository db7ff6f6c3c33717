/*
 * Supplies a ListView as the refreshable content and answers the base class's top and bottom
 * checks from the list's child positions. It also listens to its own list's scrolling. With scroll
 * loading enabled, a footer TextView shows the load state. When scrolling settles with the last
 * row visible, the view sets a loading flag and calls onPullUpToRefresh. onPullUpRefreshComplete
 * clears that flag, and setHasMoreData(false) stops further automatic loads.
 */
package com.app.jingyingba.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新的ListView；打开 setScrollLoadEnabled 后，列表尾部加一个加载提示，
 * 滚动到底部时自动回调 onPullUpToRefresh，直到 setHasMoreData(false)。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private TextView mFooter;
	private boolean mScrollLoadEnabled;
	/**
	 * This initialiser runs only after the base constructor has already called
	 * createRefreshableView.
	 */
	private boolean mHasMoreData = true;
	private boolean mLoading;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	public void setScrollLoadEnabled(boolean enabled) {
		// Repeating the current value does nothing, so the footer is added at most once per
		// enable.
		if (enabled == mScrollLoadEnabled) {
			return;
		}
		mScrollLoadEnabled = enabled;
		if (enabled) {
			mFooter = new TextView(getContext());
			mFooter.setGravity(Gravity.CENTER);
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			mFooter.setPadding(0, pad, 0, pad);
			updateFooter();
			// Added with no data and as not selectable, so the footer cannot be clicked like a
			// row.
			mRefreshableView.addFooterView(mFooter, null, false);
		} else {
			// mFooter still holds the removed view, so updateFooter keeps setting its text.
			mRefreshableView.removeFooterView(mFooter);
		}
	}

	@Override
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		updateFooter();
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		mLoading = false;
		updateFooter();
	}

	private void updateFooter() {
		if (mFooter != null) {
			mFooter.setText(mLoading ? "正在加载..." : mHasMoreData ? "上拉加载更多" : "没有更多数据了");
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		// An empty list, or one that has not been laid out yet, counts as being at the top.
		if (mRefreshableView.getCount() == 0 || mRefreshableView.getChildCount() == 0) {
			return true;
		}
		// The list is at the top only when position 0 is the first visible row and its top is not
		// above the list's top padding.
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		int count = mRefreshableView.getCount();
		int childCount = mRefreshableView.getChildCount();
		if (count == 0 || childCount == 0) {
			return true;
		}
		// getCount includes the footer, so the last position must be visible and its bottom edge
		// must lie within the list's height.
		return mRefreshableView.getLastVisiblePosition() >= count - 1
				&& mRefreshableView.getChildAt(childCount - 1).getBottom() <= mRefreshableView.getHeight();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollLoadEnabled && mHasMoreData && !mLoading && mRefreshListener != null
				&& scrollState != SCROLL_STATE_TOUCH_SCROLL
				&& view.getLastVisiblePosition() >= view.getCount() - 1) {
			// The flag is set before the callback, so further scroll events start no second load
			// until onPullUpRefreshComplete.
			mLoading = true;
			updateFooter();
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
