/*
 * Shows the user's evaluations in a swipeable pager with a tab strip. It has a pending tab and a
 * deduction-history tab, plus an addition-history tab only when the role passed in the launching
 * intent contains "T". onCreate stores that role in the static edu_role before building the
 * adapter, whose constructor reads it to decide whether the third tab exists. Page count and
 * titles come from the list of Edue_Tabs, and getItem builds a fresh fragment for each position
 * with a fixed role letter and type code.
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
import com.app.jingyingba.entity.Edue_Tabs;
import com.app.jingyingba.fragment.Fragment_AddHistory;
import com.app.jingyingba.fragment.Fragment_EduEBase;
import com.app.jingyingba.fragment.Fragment_EvluHistory;
import com.app.jingyingba.fragment.Fragment_NoHandle;
import com.app.jingyingba.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评价
 * */

public class FgActivity_MyEvluation extends FgActivity_Base{

	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;

	private Fragment_NoHandle fg_ARCurrent;
	private Fragment_EvluHistory fg_ARHistory;
	private Fragment_AddHistory fg_AddHistory;

	/**
	 * Static, and overwritten by each onCreate. The launching intent must carry the edu_role
	 * extra, since the adapter constructor calls contains on it.
	 */
	public static String edu_role = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_evluation);

		edu_role = getIntent().getStringExtra("edu_role");

		dm = getResources().getDisplayMetrics();

		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		// With at most three pages, a limit of 3 keeps every created page alive, so swiping does
		// not destroy and rebuild the list fragments.
		pager.setOffscreenPageLimit(3);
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
		private List<Edue_Tabs> list = new ArrayList<Edue_Tabs>();
		
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);

			Edue_Tabs tab = new Edue_Tabs();
			tab.setHandle_position(0);
			tab.setInfo("待处理");
			list.add(tab);

			 tab = new Edue_Tabs();
			tab.setHandle_position(1);
			tab.setInfo("减分历史");
			list.add(tab);

			 // Example: a role of "ST" contains "T" and gives three tabs, while a role of "S"
			 // gives two, so getItem never sees position 2.
			 if(edu_role.contains("T")){
				 tab = new Edue_Tabs();
				 tab.setHandle_position(2);
				 tab.setInfo("加分历史");
				 list.add(tab);
			 }


		}

		@Override
		public CharSequence getPageTitle(int position) {
			return list.get(position).getInfo();
		}

		@Override
		public int getCount(){
			return list.size();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		
		@Override
		public Fragment getItem(int position){
			
			Fragment_EduEBase frg = null;
			switch (position) {
			case 0:
				// A new fragment is built on every call, but FragmentPagerAdapter only calls
				// getItem when the FragmentManager holds no fragment for that position, so these
				// setters run once per page instance.
				fg_ARCurrent=new Fragment_NoHandle();
				fg_ARCurrent.setStuOrEmpl("S");
				fg_ARCurrent.setType("1");
				frg = fg_ARCurrent;
				break;
			case 1:
				fg_ARHistory=new Fragment_EvluHistory();
				fg_ARHistory.setStuOrEmpl("T");
				fg_ARHistory.setType("2");
				frg = fg_ARHistory;
				break;
			case 2:
				fg_AddHistory=new Fragment_AddHistory();
				fg_AddHistory.setStuOrEmpl("T");
				fg_AddHistory.setType("3");
				frg =fg_AddHistory;
				break;
			}
			return frg;
		}
	}
	
	private void setTabsValue(){
		// 设置Tab是自动填充满屏幕的
		tabs.setUnderlinewidth(false);
		tabs.setShouldExpand(true);
		// 设置Tab的分割线颜色
		tabs.setDividerColor(Color.parseColor("#bfbfbf"));
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm));
		// 设置Tab标题文字的颜色
		tabs.setTextColor(Color.parseColor("#333333"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}
	
}
