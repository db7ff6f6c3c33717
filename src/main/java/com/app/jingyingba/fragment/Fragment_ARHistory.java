/*
 * Last-month attendance screen; all it adds to the shared base fragment is the data load.
 */
package com.app.jingyingba.fragment;

import android.os.Bundle;

/**
 * 考勤记录--上月
 */
public class Fragment_ARHistory extends Fragment_ARBase {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 视图建好后加载上月的考勤记录
		getData();
	}
}
