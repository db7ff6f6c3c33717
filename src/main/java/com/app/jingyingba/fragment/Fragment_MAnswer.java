/*
 * Question list of the answered kind; it only picks the list type and then the base class builds
 * the view.
 */
package com.app.jingyingba.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 我回答过的问题
 */
public class Fragment_MAnswer extends Fragment_MBase {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The type is set before super is called, so it is already in place when the base view is
		// created.
		setType(Type_Answer);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
