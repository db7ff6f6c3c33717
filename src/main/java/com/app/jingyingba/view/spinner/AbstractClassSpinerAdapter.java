/*
 * Adds only a constructor to AbstractSpinerAdapter; subclasses still supply getItemText.
 */
package com.app.jingyingba.view.spinner;

import android.content.Context;

/**
 * 教务下拉列表（班级、学员、事项）的适配器
 */
public abstract class AbstractClassSpinerAdapter<T> extends AbstractSpinerAdapter<T> {

	public AbstractClassSpinerAdapter(Context context) {
		super(context);
	}
}
