/*
 * Behaves exactly as SpinerPopWindow; only a constructor is declared.
 */
package com.app.jingyingba.view.spinner;

import android.content.Context;

/**
 * 教务加减分、我的学员的下拉选择窗
 */
public class EduEAddSpinerPopWindow extends SpinerPopWindow {

	public EduEAddSpinerPopWindow(Context context) {
		super(context);
	}
}
