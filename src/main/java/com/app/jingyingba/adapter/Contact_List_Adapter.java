/*
 * Binds a list of Contact rows to contact_list_item views: a round avatar, a name, and a phone
 * field that is always hidden. An index letter is shown only on the first row of each letter
 * group. To find that row, getView turns the row's letter into a char code with
 * getSectionForPosition, then getPositionForSection scans from the top for the first row with the
 * same code. The letter groups are only correct if the list is already sorted by letter.
 */
package com.app.jingyingba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.jingyingba.R;
import com.app.jingyingba.entity.Contact;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.CircleImageView;

import java.util.List;

public class Contact_List_Adapter extends BaseAdapter{

	Context context;
	List<Contact> list;
	public Contact_List_Adapter (Context context,List<Contact> list) {
		this.context=context;
		this.list=list;
	}
	
	@Override
	public int getCount() {
		return this.list.size();
	}
	/**
	 * Swaps in a new list and redraws; the adapter keeps the caller's list object itself, so later
	 * changes to it show on the next redraw.
	 */
	public void updateListView(List<Contact> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		// Inflates and caches the child views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (view==null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.contact_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.circleImageView = (CircleImageView) view.findViewById(R.id.cantact_image);
			viewHolder.zimu = (TextView) view.findViewById(R.id.letters);
			viewHolder.name = (TextView) view.findViewById(R.id.cantact_name);
			viewHolder.phone = (TextView) view.findViewById(R.id.cantact_phone);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		viewHolder.name.setText(list.get(position).getName());
		viewHolder.phone.setText(list.get(position).getPhone());
		// Both fields are reset to hidden first, because a recycled view may still show the header
		// from another row.
		viewHolder.phone.setVisibility(View.GONE);
		viewHolder.zimu.setVisibility(View.GONE);
		if (list.get(position).getLetter()!=null) {
			// Example with letters A, A, B: for position 2 the section is 'B' (66), the scan first
			// finds 'B' at index 2, and so the header shows. Position 1 gets index 0 back, so its
			// header stays hidden. The scan upper-cases letters but the section does not, so a
			// lowercase letter never matches and its header stays hidden.
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				viewHolder.zimu.setVisibility(View.VISIBLE);
				viewHolder.zimu.setText(list.get(position).getLetter());
			} else {
				viewHolder.zimu.setVisibility(View.GONE);
			}
		}
		
		Tool.setImageHeader(viewHolder.circleImageView, list.get(position).getImage());
		return view;
	}

    class ViewHolder {
        CircleImageView circleImageView;
        TextView name;
        TextView phone;
        TextView zimu;
    }
    /**
     * 根据ListView的当前位置获取分类的首字母的Char asciii值
     */
    public int getSectionForPosition(int position) {
        return list.get(position).getLetter().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan over all rows, one pass per bound row. It returns -1 when no letter matches,
        // which never equals a real position.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }
}
