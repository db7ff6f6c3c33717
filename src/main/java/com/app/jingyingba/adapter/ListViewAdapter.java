/*
 * Binds attendance History items to rows showing the date, the weekday and the first and last
 * check-in times.
 */
package com.app.jingyingba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.jingyingba.R;
import com.app.jingyingba.entity.History;

import java.util.List;

/**
 * 考勤记录列表：每天的日期、星期、首次和末次签到时间
 */
public class ListViewAdapter extends BaseAdapter {

	private Context context;
	private List<History> list;

	public ListViewAdapter(Context context, List<History> list) {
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
		if (view == null) {
			// Inflating against the parent without attaching keeps the row's XML layout
			// parameters.
			view = LayoutInflater.from(context).inflate(R.layout.listitem_history, parent, false);
		}
		// There is no view holder, so all four text views are looked up again on every bind,
		// recycled rows included.
		History item = list.get(position);
		((TextView) view.findViewById(R.id.item_Date)).setText(item.getDate());
		((TextView) view.findViewById(R.id.item_Week)).setText(item.getWeek());
		((TextView) view.findViewById(R.id.item_First)).setText(item.getFirstTime());
		((TextView) view.findViewById(R.id.item_Last)).setText(item.getLastTime());
		return view;
	}
}
