/*
 * Feedback list of type "deal", reloaded from the first row each time the page becomes visible to
 * the user.
 */
package com.app.jingyingba.fragment;

public class Fragment_MyFBDeal extends Fragment_MyFBBase{

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			setType("deal");
			AddItemToContainer(0, true);			
		}
	}
}
