/*
 * Spinner adapter for Machine_Base items whose row text is each item's getType value.
 */
package com.app.jingyingba.view.spinner;

import android.content.Context;

import com.app.jingyingba.entity.Machine_Base;

/**
 * 购机类型、机型的下拉列表：显示名称
 */
public class CustemSpinerAdapter extends AbstractSpinerAdapter<Machine_Base> {

	public CustemSpinerAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getItemText(Machine_Base item) {
		return item.getType();
	}
}
