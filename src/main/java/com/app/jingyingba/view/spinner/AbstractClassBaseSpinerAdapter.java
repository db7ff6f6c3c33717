/*
 * Spinner adapter for Entity_EduClassBase items that uses each item's getName value as the row
 * text.
 */
package com.app.jingyingba.view.spinner;

import android.content.Context;

import com.app.jingyingba.entity.Entity_EduClassBase;

/**
 * 班级、学员、事项的下拉列表：显示名称
 */
public class AbstractClassBaseSpinerAdapter extends AbstractClassSpinerAdapter<Entity_EduClassBase> {

	public AbstractClassBaseSpinerAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getItemText(Entity_EduClassBase item) {
		return item.getName();
	}
}
