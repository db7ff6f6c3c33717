/*
 * Adapter behind a checkable contact list. It draws the current list, showing a letter header on
 * the first row of each letter group. Each check change is written straight into the Contact and
 * then handed to the callback. updateListView swaps in another list, such as a filtered one, and
 * refreshes. Headers come out right only when contacts with the same letter are adjacent in the
 * list.
 */
package com.app.jingyingba.view.book.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.jingyingba.R;
import com.app.jingyingba.entity.Contact;

import java.util.List;

/**
 * 可多选的通讯录列表：每个字母的第一行显示字母标题，勾选变化时回调 updateList
 */
public class SortAdapter extends BaseAdapter {
	private Context mContext;
	private List<Contact> list;
	private MycallBackList callBack;

	public SortAdapter(Context mContext, List<Contact> list, MycallBackList callBack) {
		this.mContext = mContext;
		this.list = list;
		this.callBack = callBack;
	}

	/**
	 * 显示过滤后的列表
	 */
	public void updateListView(List<Contact> list) {
		// Keeps the list passed in, not a copy of it, so later changes to that list show on the
		// next refresh.
		this.list = list;
		notifyDataSetChanged();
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
		// A row is inflated only when no recycled view is offered. The holder caches its four
		// child views so they are looked up once per row view.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.sort_item, null);
			holder = new ViewHolder();
			holder.letter = (TextView) view.findViewById(R.id.letters);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.job = (TextView) view.findViewById(R.id.contact_job);
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final Contact contact = list.get(position);
		// 该字母第一次出现的位置显示字母标题
		if (position == getPositionForSection(contact.getLetter().charAt(0))) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(contact.getLetter());
		} else {
			holder.letter.setVisibility(View.GONE);
		}
		holder.name.setText(contact.getName());
		holder.job.setText(contact.getJob());
		// 复用的行先去掉旧的监听，再显示本行的勾选状态
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(contact.getChecked());
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				contact.setChecked(isChecked);
				callBack.updateList(contact);
			}
		});
		return view;
	}

	/**
	 * 根据分类字母的 char 值获取其第一次出现的位置，没有则 -1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// Linear scan from the top, so each call walks up to the whole list and getView makes
			// one call per row. The first character is uppercased before comparing, so section 'W'
			// matches letters "W" and "w".
			if (list.get(i).getLetter().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder {
		TextView letter;
		TextView name;
		TextView job;
		CheckBox checkBox;
	}

	/**
	 * 联系人勾选状态改变的回调
	 */
	public interface MycallBackList {
		void updateList(Contact contact);
	}
}
