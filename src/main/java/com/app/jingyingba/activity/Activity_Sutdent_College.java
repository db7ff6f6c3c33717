/*
 * Shows the students for the ID passed in the starting intent, split into four swipeable pages
 * (studying, withdrawn, graduated, employed) under a tab strip. onCreate reads the "id" and "name"
 * extras, then initView wires the ViewPager to MyPagerAdapter and the tab strip to the pager, then
 * styles the strip. The adapter takes its tab titles from a fixed Edue_Tabs list and builds one
 * CollegeStudentFragment per page, each given the shared ID and a status code. The same ID is also
 * handed to the search screen.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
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
import android.widget.TextView;

import com.app.jingyingba.R;
import com.app.jingyingba.entity.Edue_Tabs;
import com.app.jingyingba.fragment.CollegeStudentFragment;
import com.app.jingyingba.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生列表界面，按在校、退学、毕业、就业分页显示
 */
public class Activity_Sutdent_College extends FgActivity_Base {
    TextView jigong_name;
    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;
    private ViewPager pager;
    String ID;
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__sutdent__college);
        // Set before initView because setTabsValue uses these metrics to turn dp sizes into
        // pixels.
        dm = getResources().getDisplayMetrics();
        // Must be read before the adapter is created, since getItem passes ID to every page
        // fragment.
        ID=getIntent().getStringExtra("id");
        name=getIntent().getStringExtra("name");
        initView();

    }

    private void initView() {
        jigong_name=(TextView) findViewById(R.id.jigong_name);
        jigong_name.setText(getIntent().getStringExtra("name"));
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        // With four pages no page is ever more than three away from the current one, so this limit
        // keeps every built page alive while swiping.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // The strip reads its titles and page count from the pager's adapter, so the adapter is
        // set first.
        tabs.setViewPager(pager);
        setTabsValue();
        tabs.setFadeEnabled(true);
        pager.setCurrentItem(0);
    }

    private void setTabsValue() {
        tabs.setUnderlinewidth(false);
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.parseColor("#bfbfbf"));
        // 0 dp converts to 0 px, so the underline is hidden; the indicator below is 2 dp, e.g. 6
        // px at density 3.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 17, dm));
        tabs.setTextColor(Color.parseColor("#333333"));
        tabs.setTabBackground(0);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;
        /**
         * Filled in page order, so list index, handle_position and pager position are the same
         * number; getPageTitle and getCount read from it.
         */
        private List<Edue_Tabs> list = new ArrayList<Edue_Tabs>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

            Edue_Tabs mTabs0 = new Edue_Tabs();
            mTabs0.setHandle_position(0);
            mTabs0.setInfo("就读中");
            list.add(mTabs0);

            Edue_Tabs mTabs1 = new Edue_Tabs();
            mTabs1.setHandle_position(1);
            mTabs1.setInfo("已退学");
            list.add(mTabs1);

            Edue_Tabs mTabs2 = new Edue_Tabs();
            mTabs2.setHandle_position(2);
            mTabs2.setInfo("已毕业");
            list.add(mTabs2);

            Edue_Tabs mTabs3 = new Edue_Tabs();
            mTabs3.setHandle_position(3);
            mTabs3.setInfo("已就业");
            list.add(mTabs3);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).getInfo();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        /**
         * Page 0 to 3 maps to status code "1" to "4" plus a label. Any other position would return
         * null, but getCount limits positions to 0 to 3.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new CollegeStudentFragment(ID,"在校","1");
                    break;
                case 1:
                    fragment = new CollegeStudentFragment(ID,"退学","2");
                    break;
                case 2:
                    fragment = new CollegeStudentFragment(ID,"毕业","3");
                    break;
                case 3:
                    fragment = new CollegeStudentFragment(ID,"就业","4");
                    break;
            }
            return fragment;
        }
    }

    /**
     * Opens the search screen with the same ID, using custom enter and exit animations applied
     * right after startActivity.
     */
    public void clickSearch(View v){
        Intent intent=new Intent(Activity_Sutdent_College.this,Activity_Search.class);
        intent.putExtra("id",ID);
        startActivity(intent);
        overridePendingTransition(R.anim.twe_enter, R.anim.one_exit);
    }
    public void clickBack(View v){
        finish();
    }
}
