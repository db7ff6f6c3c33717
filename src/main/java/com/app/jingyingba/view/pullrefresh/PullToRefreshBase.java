/*
 * A vertical LinearLayout whose first child is a text header of zero height and whose second child
 * is the subclass's content view, weighted to fill the rest. Touch interception watches each
 * gesture. Once a move passes the touch slop while the content reports it is at the top, or at the
 * bottom with pull-up enabled, this layout takes over the gesture. Downward drags grow the header
 * to half the drag distance. A release past the threshold sets the refreshing flag and calls the
 * listener, and the matching complete method must later clear that flag.
 */
package com.app.jingyingba.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新的基类：顶部是提示头，下面是可刷新的内容view。
 * 内容到顶后向下拖动拉出提示头，拉过阈值松手即开始刷新，回调 onPullDownToRefresh；
 * 打开 setPullLoadEnabled 时，到底后向上拖动同样回调 onPullUpToRefresh。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	protected OnRefreshListener<T> mRefreshListener;
	private TextView mHeader;
	private CharSequence mLastUpdated = "";
	private boolean mPullLoadEnabled;
	private boolean mRefreshing;
	/** 拖动方向：1 下拉，-1 上拉，0 未拖动 */
	private int mDragging;
	private float mDownY;
	/**
	 * Minimum travel before a move counts as a pull, taken from the platform's scaled touch slop.
	 */
	private final int mTouchSlop;
	/**
	 * Header height that arms a refresh: 60 density-independent pixels, which is 120 pixels at
	 * density 2.
	 */
	private final int mThreshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Called from the base constructor, so a subclass's field initialisers have not run yet
		// when createRefreshableView executes.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** 创建可刷新的内容view */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否已滚到顶部 */
	protected abstract boolean isReadyForPullDown();

	/** 内容是否已滚到底部 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mRefreshListener = listener;
	}

	/** 是否允许上拉加载 */
	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	/** 是否允许滚动到底部自动加载 */
	public void setScrollLoadEnabled(boolean enabled) {
	}

	/**
	 * Like setScrollLoadEnabled, this does nothing here; PullToRefreshListView overrides both.
	 */
	public void setHasMoreData(boolean hasMoreData) {
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdated = label;
		// While refreshing, the header text is left alone; the new label appears at the next
		// setHeader call.
		if (!mRefreshing) {
			// Rebuilds the header text at the current header height.
			setHeader(mHeader.getLayoutParams().height);
		}
	}

	/** 下拉刷新完成，收起提示头 */
	public void onPullDownRefreshComplete() {
		mRefreshing = false;
		setHeader(0);
	}

	/** 上拉加载完成 */
	public void onPullUpRefreshComplete() {
		// Only the flag is cleared, because an upward pull never resizes the header.
		mRefreshing = false;
	}

	private void setHeader(int height) {
		// Refreshing takes priority; otherwise the text depends on whether the height has reached
		// the threshold.
		mHeader.setText((mRefreshing ? "正在刷新..." : height >= mThreshold ? "松开后刷新" : "下拉可以刷新")
				+ "\n最后更新时间：" + mLastUpdated);
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				// Each new gesture starts undecided.
				mDragging = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mDownY;
				// Pull-down is checked first, and neither direction is taken while a refresh is
				// running.
				if (!mRefreshing && dy > mTouchSlop && isReadyForPullDown()) {
					mDragging = 1;
				} else if (!mRefreshing && mPullLoadEnabled && -dy > mTouchSlop && isReadyForPullUp()) {
					mDragging = -1;
				}
				break;
		}
		// Once a direction is set, the rest of the gesture goes to this layout's onTouchEvent
		// instead of the content.
		return mDragging != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Undecided gestures get LinearLayout's default handling.
		if (mDragging == 0) {
			return super.onTouchEvent(ev);
		}
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (mDragging == 1) {
					// The header grows at half the finger travel and never goes negative; a
					// 300-pixel drag gives a 150-pixel header. Upward drags resize nothing.
					setHeader((int) Math.max(0, dy / 2));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int dir = mDragging;
				mDragging = 0;
				// The same halving applies on release: with a 120-pixel threshold, any drag under
				// 240 pixels snaps the header shut, as does any release with no listener set.
				if (Math.abs(dy / 2) < mThreshold || mRefreshListener == null) {
					setHeader(0);
				} else if (dir == 1) {
					mRefreshing = true;
					// The header stays open at threshold height until onPullDownRefreshComplete
					// closes it.
					setHeader(mThreshold);
					mRefreshListener.onPullDownToRefresh(this);
				} else {
					mRefreshing = true;
					mRefreshListener.onPullUpToRefresh(this);
				}
				return true;
		}
		// Other actions within a taken gesture are consumed.
		return true;
	}
}
