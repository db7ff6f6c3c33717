/*
 * Feedback list of type "wait". Each time the page becomes visible it sets the type and reloads
 * from the first row.
 */
package com.app.jingyingba.fragment;

public class Fragment_MyFBWait extends Fragment_MyFBBase {
	  @Override  
	    public void setUserVisibleHint(boolean isVisibleToUser) {  
	        super.setUserVisibleHint(isVisibleToUser);  
	        if (isVisibleToUser) {  
	        	setType("wait");
	        	AddItemToContainer(0, true);
			}
	    }  
}
