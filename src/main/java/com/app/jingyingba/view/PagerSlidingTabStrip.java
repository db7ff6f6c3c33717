/*
 * Keeps a row of title tabs in step with a ViewPager. setViewPager builds one TextView per adapter
 * page and installs a page-change listener. Every scroll event stores the page position and
 * fractional offset, recolours the titles, scrolls the strip so the tab stays centred, and
 * redraws. onDraw reads the same two values to paint the underline, an indicator interpolated
 * toward the next tab, and dividers. The style setters change one field and then either restyle
 * the tabs or just redraw.
 */
package com.app.jingyingba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标题，点击切换页面，当前页标题下画指示线，随翻页滑动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Holds only the tab TextViews, in page order. updateTabStyles and tabBounds cast each child
	 * to TextView.
	 */
	private final LinearLayout tabsContainer;
	private ViewPager pager;
	/**
	 * Set by the page listener and read by updateTabStyles and onDraw: the page at the left, plus
	 * how far (0 to 1) the pager has moved toward the next page.
	 */
	private int currentPosition;
	private float currentOffset;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int indicatorColor = 0xFF1E9BE8;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int textSize;
	private int textColor = 0xFF666666;
	private int tabBackground;
	private boolean shouldExpand;
	private boolean fadeEnabled;
	/** true：指示线与整个标签同宽；false：与标题文字同宽 */
	private boolean underlineWidth;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// Lets onDraw run for this container so the lines are painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		float d = getResources().getDisplayMetrics().density;
		// Pixel defaults scaled by density. For example, density 3 gives a 6 px indicator, a 3 px
		// underline and 42 px text.
		indicatorHeight = (int) (2 * d);
		underlineHeight = (int) (1 * d);
		textSize = (int) (14 * d);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				currentPosition = position;
				currentOffset = offset;
				updateTabStyles();
				View tab = tabsContainer.getChildAt(position);
				if (tab != null) {
					// Centres the point where the tab's left edge plus the distance already
					// travelled falls. For example, left 300, width 100, offset 0.4 and strip
					// width 400 give 300 + 40 − 150 = 190.
					scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
				}
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				currentOffset = 0;
				updateTabStyles();
				invalidate();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		tabsContainer.removeAllViews();
		// The pager must already have an adapter, and the tabs are rebuilt from scratch on each
		// call.
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the pager field, so a click goes to the pager that was set most
					// recently.
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		currentPosition = pager.getCurrentItem();
		// Colours the selected tab before any scroll event arrives.
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// shouldExpand gives every tab width 0 and weight 1 so they share the width equally.
			// Otherwise each tab wraps its title and the strip scrolls.
			tab.setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setBackgroundResource(tabBackground);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// 当前页标题用指示线颜色；渐变时随翻页偏移在两种颜色间过渡
			float selected = i == currentPosition ? 1 - currentOffset : i == currentPosition + 1 ? currentOffset : 0;
			if (!fadeEnabled) {
				// Without fading, the weight snaps to 0 or 1, so the colour switches once the
				// offset reaches 0.5.
				selected = selected >= 0.5f ? 1 : 0;
			}
			tab.setTextColor(blend(textColor, indicatorColor, selected));
		}
	}

	/**
	 * Linear mix of each channel, alpha included, truncated toward zero. Ratio 0 gives from and
	 * ratio 1 gives to.
	 */
	private static int blend(int from, int to, float ratio) {
		float r = 1 - ratio;
		return Color.argb((int) (Color.alpha(from) * r + Color.alpha(to) * ratio),
				(int) (Color.red(from) * r + Color.red(to) * ratio),
				(int) (Color.green(from) * r + Color.green(to) * ratio),
				(int) (Color.blue(from) * r + Color.blue(to) * ratio));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		// With no tabs, tabBounds would have no child to read.
		if (count == 0) {
			return;
		}
		int height = getHeight();
		paint.setColor(underlineColor);
		// The underline spans the container's full width, which can exceed the visible width when
		// the tabs scroll.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		// 指示线位置在当前标签与下一个标签之间按翻页偏移插值
		float[] cur = tabBounds(currentPosition);
		// For example, a current tab spanning 0 to 100, a next tab spanning 100 to 250 and offset
		// 0.5 put the indicator at 50 to 175.
		if (currentOffset > 0 && currentPosition < count - 1) {
			float[] next = tabBounds(currentPosition + 1);
			cur[0] += (next[0] - cur[0]) * currentOffset;
			cur[1] += (next[1] - cur[1]) * currentOffset;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(cur[0], height - indicatorHeight, cur[1], height, paint);
		paint.setColor(dividerColor);
		int dividerPadding = height / 4;
		// Draws count − 1 dividers, one at the right edge of each tab except the last, inset by a
		// quarter of the height at top and bottom.
		for (int i = 0; i < count - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + 1, height - dividerPadding, paint);
		}
	}

	private float[] tabBounds(int position) {
		TextView tab = (TextView) tabsContainer.getChildAt(position);
		if (underlineWidth) {
			return new float[]{tab.getLeft(), tab.getRight()};
		}
		// Centres a span as wide as the title on the tab. For example, a tab from 100 to 220 with
		// a 60-wide title gives 130 to 190.
		float text = tab.getPaint().measureText(tab.getText().toString());
		float center = (tab.getLeft() + tab.getRight()) / 2f;
		return new float[]{center - text / 2, center + text / 2};
	}

	public void setFadeEnabled(boolean fadeEnabled) {
		this.fadeEnabled = fadeEnabled;
		updateTabStyles();
	}

	public void setUnderlinewidth(boolean underlineWidth) {
		this.underlineWidth = underlineWidth;
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeight) {
		this.underlineHeight = underlineHeight;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeight) {
		this.indicatorHeight = indicatorHeight;
		invalidate();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		updateTabStyles();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	public void setTabBackground(int resId) {
		this.tabBackground = resId;
		updateTabStyles();
	}
}
