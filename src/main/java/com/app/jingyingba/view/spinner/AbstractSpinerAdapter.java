/*
 * A BaseAdapter over a replaceable list. refreshData swaps in a new list and a range-checked
 * selected index, then notifies observers. Each row reuses the recycled view when there is one,
 * otherwise inflates spiner_item_layout, and sets its textView to the subclass's getItemText
 * result for that item.
 */
package com.app.jingyingba.view.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.jingyingba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉列表的适配器：每行显示一项的名称，名称由子类给出
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	/** 下拉列表某一项被选中 */
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	protected Context mContext;
	protected List<T> mObjects = new ArrayList<T>();
	protected int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 换成新的数据并记下当前选中的位置
	 */
	public void refreshData(List<T> objects, int selIndex) {
		// The caller's list object itself is kept, so later changes to it show up after the next
		// notifyDataSetChanged.
		mObjects = objects;
		// An out-of-range index falls back to 0: selIndex 5 on a 3-item list becomes 0. A null
		// list fails at size().
		mSelectItem = selIndex < 0 || selIndex >= objects.size() ? 0 : selIndex;
		notifyDataSetChanged();
	}

	/** 一项显示的名称 */
	protected abstract String getItemText(T item);

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the row id.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout's root layout parameters are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spiner_item_layout, null);
		}
		((TextView) convertView.findViewById(R.id.textView)).setText(getItemText(mObjects.get(pos)));
		return convertView;
	}
}
