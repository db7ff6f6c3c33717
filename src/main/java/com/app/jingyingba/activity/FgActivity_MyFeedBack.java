/*
 * Shows the user's feedback in a swipeable pager with three tabs, one per handling state, titled
 * from the status array. The adapter takes its page count and titles straight from that array.
 * getItem creates one fragment per state on first request and keeps each in an activity field, so
 * later requests return the same instance. After the pager is set, the tab strip is bound to it
 * and then styled by setTabsValue.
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
import com.app.jingyingba.fragment.Fragment_MyFBAlready;
import com.app.jingyingba.fragment.Fragment_MyFBBase;
import com.app.jingyingba.fragment.Fragment_MyFBDeal;
import com.app.jingyingba.fragment.Fragment_MyFBWait;
import com.app.jingyingba.receiver.ExitAppReceiver;
import com.app.jingyingba.view.PagerSlidingTabStrip;

/**
 * 意见反馈
 */

public class FgActivity_MyFeedBack extends FgActivity_Base {

    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;

    private Fragment_MyFBWait fg_MyFBWait;
    private Fragment_MyFBDeal fg_MyFBDeal;
    private Fragment_MyFBAlready fg_MyFBAlready;

    /**
     * Its order fixes the page order: index 0 is served by fg_MyFBWait, 1 by fg_MyFBDeal and 2 by
     * fg_MyFBAlready, matching the cases in getItem.
     */
    private String[] status = new String[]{"待处理", "正在处理", "已处理"};
    private ExitAppReceiver exitAppReceiver = new ExitAppReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfeedback);

        dm = getResources().getDisplayMetrics();

        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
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

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position always stays within 0 to 2, because getCount returns status.length.
            return status[position];
        }

        @Override
        public int getCount() {
            return status.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment_MyFBBase frg = null;
            switch (position) {
                case 0:
                    // Created only on the first request for this position; a later request returns
                    // the cached instance unchanged.
                    if (fg_MyFBWait == null) {
                        fg_MyFBWait = new Fragment_MyFBWait();
                    }
                    frg = fg_MyFBWait;
                    break;
                case 1:
                    if (fg_MyFBDeal == null) {
                        fg_MyFBDeal = new Fragment_MyFBDeal();
                    }
                    frg = fg_MyFBDeal;
                    break;
                case 2:
                    if (fg_MyFBAlready == null) {
                        fg_MyFBAlready = new Fragment_MyFBAlready();
                    }
                    frg = fg_MyFBAlready;
                    break;
            }
            return frg;
        }
    }

    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setUnderlinewidth(true);
        tabs.setShouldExpand(true);
        // 设置Tab的分割线颜色
        tabs.setDividerColor(Color.parseColor("#bfbfbf"));
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        // The 2 dp indicator and the 17 sp text size become pixels through dm, so dm must be set
        // in onCreate before setTabsValue runs.
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, dm));
        // 设置Tab标题文字的颜色
        tabs.setTextColor(Color.parseColor("#666666"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }


}
