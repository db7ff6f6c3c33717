/*
 * Binds At items to rows showing each item's person and content text, and reuses rows through a
 * view holder kept in the row's tag.
 */
package com.app.jingyingba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.jingyingba.R;
import com.app.jingyingba.entity.At;

import java.util.List;

/**
 * 消息详情的回复列表
 */
public class ListViewAdapter_MsgDetail extends BaseAdapter {
	private Context context;
	private List<At> list;

	public ListViewAdapter_MsgDetail(Context context, List<At> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the XML layout parameters of the row's root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_msgdetail, null);
			holder = new ViewHolder();
			holder.person = (TextView) convertView.findViewById(R.id.textView_MsgDetail_Person);
			holder.content = (TextView) convertView.findViewById(R.id.textView_MsgDetail_Content);
			// The holder stored in the tag lets recycled rows skip the view lookups. Every row
			// this adapter makes carries one.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both fields are set on every bind, so a recycled row never keeps an earlier reply's
		// text.
		holder.person.setText(list.get(position).getPerson());
		holder.content.setText(list.get(position).getContent());
		return convertView;
	}

	class ViewHolder {
		TextView person;
		TextView content;
	}
}
