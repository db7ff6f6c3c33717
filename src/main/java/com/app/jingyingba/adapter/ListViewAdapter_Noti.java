/*
 * Turns each Notifi item into a row with its title, content and date. Recycled rows are reused
 * through a view holder stored in the row's tag.
 */
package com.app.jingyingba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.jingyingba.R;
import com.app.jingyingba.entity.Notifi;

import java.util.List;

/**
 * 锁屏通知列表：每行显示通知的标题、内容和收到的时间
 */
public class ListViewAdapter_Noti extends BaseAdapter {
	/**
	 * Final and set once in the constructor; it is used only to inflate rows.
	 */
	private final Context mContext;
	private List<Notifi> list;

	public ListViewAdapter_Noti(Context context, List<Notifi> list) {
		this.mContext = context;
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
			// View.inflate with a null root drops the XML layout parameters of the row's root.
			convertView = View.inflate(mContext, R.layout.listitem_noti, null);
			holder = new ViewHolder();
			holder.tv_Title = (TextView) convertView.findViewById(R.id.textView_Title);
			holder.tv_Content = (TextView) convertView.findViewById(R.id.textView_Content);
			holder.tv_Date = (TextView) convertView.findViewById(R.id.textView_Time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on each bind, so a recycled row shows nothing of its earlier
		// notification.
		Notifi data = list.get(position);
		holder.tv_Title.setText(data.getTitle());
		holder.tv_Content.setText(data.getContent());
		holder.tv_Date.setText(data.getDate());
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_Title;
		TextView tv_Content;
		TextView tv_Date;
	}
}
