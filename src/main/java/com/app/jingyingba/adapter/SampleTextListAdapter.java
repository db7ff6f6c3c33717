/*
 * Binds FeedBack items to rows showing the date and the content. Each item decides how many
 * content lines its row may show.
 */
package com.app.jingyingba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.jingyingba.R;
import com.app.jingyingba.entity.FeedBack;

import java.util.List;

/**
 * 我的反馈列表：反馈时间和内容
 */
public class SampleTextListAdapter extends BaseAdapter {

	private Context context;
	private List<FeedBack> list;

	public SampleTextListAdapter(Context context, List<FeedBack> list) {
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
			// Inflated against the parent without attaching, so the row keeps its XML layout
			// parameters.
			view = LayoutInflater.from(context).inflate(R.layout.listitem_feedback, parent, false);
		}
		FeedBack item = list.get(position);
		((TextView) view.findViewById(R.id.item_Date)).setText(item.getDate());
		TextView content = (TextView) view.findViewById(R.id.item_Content);
		// The line limit comes from the item and is set on every bind, so a recycled row does not
		// keep another item's limit. Changing an item's line count and redrawing resizes its row.
		content.setMaxLines(item.getLines());
		content.setText(item.getContent());
		return view;
	}
}
