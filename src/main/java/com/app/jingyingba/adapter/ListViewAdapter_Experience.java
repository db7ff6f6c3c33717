/*
 * Lists experience options as single-choice rows, each a name beside a radio button. The selection
 * is kept in the adapter as an index, not in the views. A row is checked only when its position
 * equals index, and setIndex redraws every row.
 */
package com.app.jingyingba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.jingyingba.R;
import com.app.jingyingba.entity.Experience;

import java.util.List;

/**
 * 实战经验单选列表，index为选中的位置，-1表示未选
 */
public class ListViewAdapter_Experience extends BaseAdapter {
	private List<Experience> list;
	private LayoutInflater mInflater;
	/**
	 * Starts at -1, which matches no position, so no row is checked until setIndex is called.
	 */
	private int index = -1;

	public ListViewAdapter_Experience(Context context, List<Experience> list, String select) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_radio, null);
		}
		((TextView) convertView.findViewById(R.id.textView_Name)).setText(list.get(position).getName());
		((RadioButton) convertView.findViewById(R.id.radioButton)).setChecked(position == index);
		return convertView;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
		notifyDataSetChanged();
	}
}
