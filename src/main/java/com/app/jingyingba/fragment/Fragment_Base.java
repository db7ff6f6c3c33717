package com.app.jingyingba.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基本Fragment
 * 
 * 
 */
public class Fragment_Base extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// Inflates no layout of its own, so the fragment has no view; the container is only the
		// parent a view would be added to.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
