/*
 * Feeds a news list with one row per Internet entry, where position i shows list.get(i). The
 * entry's type string picks one of three layouts, text-only, one image or three images. A single
 * ViewHolder class holds the fields for all of them. getView first fills the four text fields
 * shared by every layout, then loads images through ImageLoader into the image slots that the
 * row's layout has.
 */
package com.app.jingyingba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.jingyingba.R;
import com.app.jingyingba.entity.Internet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Unlike ListViewAdapter_Internet, there is no header row; each of the three layouts is its own
 * view type.
 */
public class ListViewAdapter_Internet_bak extends BaseAdapter {

	private final Context mContext;
	private List<Internet> list;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public ListViewAdapter_Internet_bak(Context mContext, List<Internet> list) {
		this.mContext = mContext;
		this.list = list;
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_load)
				.showImageOnFail(R.drawable.default_error).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public int getItemViewType(int i) {
		// The type "2" maps to 1, "3" maps to 2, and anything else, including "1" or null, maps to
		// 0; the order of these checks must match the inflate branches in getView.
		return "2".equals(list.get(i).getType()) ? 1 : "3".equals(list.get(i).getType()) ? 2 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		// There is no header, so the position is the list index directly.
		Internet data = list.get(i);
		ViewHolder holder;
		// The layout is chosen only when a view is first inflated; a recycled view comes from a
		// row of the same type, so it has the layout this row needs.
		if (convertView == null) {
			holder = new ViewHolder();
			// A null type falls to the text-only layout here too, since "2".equals(null) is false.
			if ("2".equals(data.getType())) {
				convertView = View.inflate(mContext,
						R.layout.listitem_news_textimg, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.imageView_NewsList);
			} else if ("3".equals(data.getType())) {
				convertView = View.inflate(mContext,
						R.layout.listitem_news_textimgs, null);
				holder.img_First = (ImageView) convertView
						.findViewById(R.id.imageView_NewsList_First);
				holder.img_Second = (ImageView) convertView
						.findViewById(R.id.imageView_NewsList_Second);
				holder.img_Third = (ImageView) convertView
						.findViewById(R.id.imageView_NewsList_Third);
			} else {
				convertView = View.inflate(mContext,
						R.layout.listitem_news_text, null);
			}
			// The three layouts share these text view ids, so one set of lookups serves every
			// type.
			holder.tv_Content = (TextView) convertView
					.findViewById(R.id.textView_Content);
			holder.tv_Source = (TextView) convertView
					.findViewById(R.id.textView_Source);
			holder.tv_Time = (TextView) convertView
					.findViewById(R.id.textView_Time);
			holder.tv_Support = (TextView) convertView
					.findViewById(R.id.textView_Support);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_Content.setText(data.getTitle());
		holder.tv_Source.setText(data.getSource());
		holder.tv_Time.setText(data.getTime());
		holder.tv_Support.setText(data.getPraise());
		// The image calls use the current row's type, whose layout holds those image fields.
		if ("2".equals(data.getType())) {
			// These calls need at least one URL in getNewsImage() for type "2" and at least three
			// for type "3", or get() throws IndexOutOfBoundsException.
			mImageLoader.displayImage(data.getNewsImage().get(0), holder.img,
					options);
		} else if ("3".equals(data.getType())) {
			mImageLoader.displayImage(data.getNewsImage().get(0),
					holder.img_First, options);

			mImageLoader.displayImage(data.getNewsImage().get(1),
					holder.img_Second, options);

			mImageLoader.displayImage(data.getNewsImage().get(2),
					holder.img_Third, options);
		}
		return convertView;
	}

	/**
	 * One holder covers every layout; image fields that a layout lacks stay null and are never
	 * read for rows of that type.
	 */
	static class ViewHolder {
		TextView tv_Content;
		TextView tv_Source;
		TextView tv_Time;
		TextView tv_Support;
		ImageView img;
		ImageView img_First;
		ImageView img_Second;
		ImageView img_Third;
	}

}
