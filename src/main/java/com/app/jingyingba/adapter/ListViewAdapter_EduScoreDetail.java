/*
 * Shows SortModelData score entries in the attendance adapter's date-grouped rows; only the
 * constructor is defined.
 */
package com.app.jingyingba.adapter;

import android.content.Context;

import com.app.jingyingba.view.SortModelData.SortModelData;

import java.util.List;

/**
 * 学分明细列表：按日期分组，与考勤明细相同
 */
public class ListViewAdapter_EduScoreDetail extends ListViewAdapter_EduSAttendance {

	public ListViewAdapter_EduScoreDetail(Context context, List<SortModelData> list) {
		super(context, list);
	}
}
