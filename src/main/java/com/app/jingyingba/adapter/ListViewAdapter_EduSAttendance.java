/*
 * Binds attendance entries to rows of title, description, time and score, grouped by date. A row
 * shows its date header only when its date differs from the row before. The list is typed with a
 * wildcard so that subclasses can pass lists of Entity_EduSWorkAttendance subtypes.
 */
package com.app.jingyingba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.jingyingba.R;
import com.app.jingyingba.entity.Entity_EduSWorkAttendance;

import java.util.List;

/**
 * 考勤明细列表：按日期分组，每组第一条上方显示日期
 */
public class ListViewAdapter_EduSAttendance extends BaseAdapter {
	private Context context;
	private List<? extends Entity_EduSWorkAttendance> list;

	public ListViewAdapter_EduSAttendance(Context context, List<? extends Entity_EduSWorkAttendance> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.listitem_edus_attendance, null);
			holder = new ViewHolder();
			holder.date = (TextView) view.findViewById(R.id.item_Date);
			holder.title = (TextView) view.findViewById(R.id.kaohe_title);
			holder.content = (TextView) view.findViewById(R.id.kaohe_des);
			holder.time = (TextView) view.findViewById(R.id.kaohe_time);
			holder.counts = (TextView) view.findViewById(R.id.kaohe_score);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Entity_EduSWorkAttendance item = list.get(position);
		// 与上一条日期不同时显示日期
		if (position > 0 && item.getDate().equals(list.get(position - 1).getDate())) {
			holder.date.setVisibility(View.GONE);
		} else {
			holder.date.setVisibility(View.VISIBLE);
			holder.date.setText(item.getDate());
		}
		holder.title.setText(item.getTitle());
		holder.content.setText(item.getContent());
		holder.time.setText(item.getTime());
		holder.counts.setText(item.getCounts());
		return view;
	}

	final class ViewHolder {
		TextView date, title, content, time, counts;
	}
}
