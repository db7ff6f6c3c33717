/*
 * Shows attendance records in a swipeable two-page pager, one page for the current calendar month
 * and one for the month before, with a tab strip above it. The adapter's constructor computes both
 * months once from the current time and stores them as Tabs. That list supplies the tab titles,
 * the page count and the year and month handed to each page's fragment. The two fragments are
 * cached in activity fields and reused when the pager asks for a page again.
 */
package com.app.jingyingba.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.app.jingyingba.R;
import com.app.jingyingba.entity.Tabs;
import com.app.jingyingba.fragment.Fragment_ARBase;
import com.app.jingyingba.fragment.Fragment_ARCurrent;
import com.app.jingyingba.fragment.Fragment_ARHistory;
import com.app.jingyingba.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 考勤记录
 */

public class FgActivity_AttendanceRecord extends FgActivity_Base {

    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;

    private Fragment_ARCurrent fg_ARCurrent;
    private Fragment_ARHistory fg_ARHistory;

    /**
     * Indexed directly by Calendar.MONTH, which runs from 0 to 11, so index 0 holds the first
     * month's title.
     */
    private String[] month = new String[]{"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendancerecord);

        // Read before setTabsValue runs, because that method needs the metrics to turn its dp and
        // sp sizes into pixels.
        dm = getResources().getDisplayMetrics();

        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // The strip is bound to the pager only after the adapter is set, since it takes its titles
        // and tab count from that adapter.
        tabs.setViewPager(pager);
        setTabsValue();
        tabs.setFadeEnabled(true);
        pager.setCurrentItem(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void clickBack(View v) {
        finish();
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        private String[] titles;
        private List<Tabs> list = new ArrayList<Tabs>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            // Worked example: in the first month of year Y, the first tab gets year Y, month 1 and
            // month[0]. After the add below, Calendar rolls back over the year boundary, so the
            // second tab gets year Y-1, month 12 and month[11].
            Calendar calendar = Calendar.getInstance(); // 当前时间

            Tabs tab = new Tabs();
            tab.setYear(calendar.get(Calendar.YEAR));
            // Adds 1 because Calendar.MONTH is zero-based while the month stored in the tab runs
            // from 1 to 12.
            tab.setMonth(calendar.get(Calendar.MONTH) + 1);
            tab.setMinfo(month[calendar.get(Calendar.MONTH)]);
            list.add(tab);

            calendar.add(Calendar.MONTH, -1); // 当前时间向前退一个月
            tab = new Tabs();
            tab.setYear(calendar.get(Calendar.YEAR));
            tab.setMonth(calendar.get(Calendar.MONTH) + 1);
            tab.setMinfo(month[calendar.get(Calendar.MONTH)]);
            list.add(tab);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).getMinfo();
        }

        @Override
        public int getCount() {
            // Always 2, since the constructor adds exactly two tabs, so getItem only sees
            // positions 0 and 1.
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment_ARBase frg = null;

            switch (position) {
                case 0:
                    // FragmentPagerAdapter calls getItem only when the FragmentManager has no
                    // fragment for this position yet. The field keeps a single instance, and the
                    // year and month are set on it again on each call.
                    if (fg_ARCurrent == null) {
                        fg_ARCurrent = new Fragment_ARCurrent();
                    }
                    fg_ARCurrent.setYear(list.get(position).getYear());
                    fg_ARCurrent.setMonth(list.get(position).getMonth());
                    frg = fg_ARCurrent;
                    break;
                case 1:
                    if (fg_ARHistory == null) {
                        fg_ARHistory = new Fragment_ARHistory();
                    }
                    fg_ARHistory.setYear(list.get(position).getYear());
                    fg_ARHistory.setMonth(list.get(position).getMonth());
                    frg = fg_ARHistory;
                    break;
            }
            return frg;
        }
    }

    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setUnderlinewidth(false);
        tabs.setShouldExpand(true);
        // 设置Tab的分割线颜色
        tabs.setDividerColor(Color.parseColor("#FFFFFF"));
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        // The indicator under the selected tab is 2 dp, while the underline across the whole strip
        // is 0 dp; both are converted to pixels with the screen metrics.
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, dm));
        // 设置Tab标题文字的颜色
        tabs.setTextColor(Color.parseColor("#666666"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }

}
