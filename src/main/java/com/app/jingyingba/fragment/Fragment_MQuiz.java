/*
 * Question list of the asked kind; it only picks the list type and then the base class builds the
 * view.
 */
package com.app.jingyingba.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 我提出的问题
 */
public class Fragment_MQuiz extends Fragment_MBase {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The type is set before super is called, so it is already in place when the base view is
		// created.
		setType(Type_Quiz);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
