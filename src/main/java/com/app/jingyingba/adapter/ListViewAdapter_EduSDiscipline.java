/*
 * Shows discipline entries in the attendance adapter's date-grouped rows; only the constructor is
 * defined.
 */
package com.app.jingyingba.adapter;

import android.content.Context;

import com.app.jingyingba.entity.Entity_EduSWorkAttendance;

import java.util.List;

/**
 * 纪律明细列表：与考勤明细相同，按日期分组
 */
public class ListViewAdapter_EduSDiscipline extends ListViewAdapter_EduSAttendance {

	public ListViewAdapter_EduSDiscipline(Context context, List<Entity_EduSWorkAttendance> list) {
		super(context, list);
	}
}
