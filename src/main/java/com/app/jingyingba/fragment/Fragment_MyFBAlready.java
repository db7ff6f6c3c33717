/*
 * Variant of Fragment_MyFBBase that sets type "already" and reloads from the first page whenever
 * it becomes visible.
 */
package com.app.jingyingba.fragment;

/**
 * 已评价反馈的界面
 */
public class Fragment_MyFBAlready extends Fragment_MyFBBase
{

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			setType("already");
			AddItemToContainer(0, true);
		}
	}
}
