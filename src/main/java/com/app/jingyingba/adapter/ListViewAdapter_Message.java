/*
 * Binds a list of MessageLA entries to ListView rows in four layouts: a plain message row, and
 * news rows with no image, one image or three images. getItemViewType picks the layout from the
 * message type and then the news type. getView inflates that layout once per row view and caches
 * its children in the matching holder class, stored as the view's tag. Later calls reuse the
 * tagged view and only rebind text, the red dot and images. Images load asynchronously through the
 * shared ImageLoader, using one set of display options built in the constructor.
 */
package com.app.jingyingba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.jingyingba.R;
import com.app.jingyingba.entity.MessageLA;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListViewAdapter_Message extends BaseAdapter {
    /**
     * View type ids. They must stay in the range 0 to getViewTypeCount() - 1, so adding a type
     * means raising that count as well.
     */
    final int TYPE_0 = 0;
    final int TYPE_1 = 1;
    final int TYPE_2 = 2;
    final int TYPE_3 = 3;
	private final Context mContext;
	/**
	 * Kept by reference rather than copied, and read again on every getCount and getView call, so
	 * the adapter always reflects the caller's current list.
	 */
	private List<MessageLA> list;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public ListViewAdapter_Message(Context context, List<MessageLA> list) {
		this.mContext = context;
		this.list = list;

		mImageLoader = ImageLoader.getInstance();
		// Rows show default_load while an image downloads and default_error if it fails. Loaded
		// images are cached in memory and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_load)
				.showImageOnFail(R.drawable.default_error).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

    @Override
    public int getViewTypeCount() {
        // Gives ListView one recycling pool per value TYPE_0 to TYPE_3, so getView is only handed
        // a convertView that was built for the same type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // news items pick their layout from the news type; all other messages use the plain layout
        if("news".equals(list.get(position).getMessage_type())) {
            // getType() is switched on as a String, so it must be non-null for news items. For
            // example, a news item with type "2" yields TYPE_2.
            switch (list.get(position).getInternet().getType()) {
                case "1":
                    return TYPE_1;
                case "2":
                    return TYPE_2;
                case "3":
                    return TYPE_3;
            }
            // Any other news type falls back to BaseAdapter's default of 0, so that item is drawn
            // and bound with the plain TYPE_0 layout.
            return super.getItemViewType(position);
        }
        return TYPE_0;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder0 holder0 = null;
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        // The type is computed once and drives all three switches, so the inflated layout, the
        // holder cast and the binding always agree.
        int type = getItemViewType(position);
        MessageLA data = list.get(position);
		if (convertView == null) {
			switch (type) {
                case TYPE_0:
                    convertView = View.inflate(mContext, R.layout.listitem_message, null);
                    holder0 = new ViewHolder0();
                    holder0.tv_Content = (TextView) convertView.findViewById(R.id.content);
                    holder0.tv_Messager = (TextView) convertView.findViewById(R.id.messager);
                    holder0.tv_Date = (TextView) convertView.findViewById(R.id.date);
                    holder0.img_Red = (ImageView) convertView.findViewById(R.id.red);
                    convertView.setTag(holder0);
                    break;
                case TYPE_1:
                    convertView = View.inflate(mContext, R.layout.listitem_message_text, null);
                    holder1 = new ViewHolder1();
                    holder1.tv_Messager = (TextView) convertView.findViewById(R.id.messager);
                    holder1.tv_Date = (TextView) convertView.findViewById(R.id.date);
                    holder1.img_Red = (ImageView) convertView.findViewById(R.id.red);

                    holder1.tv_ContentNews = (TextView) convertView.findViewById(R.id.textView_Content);
                    holder1.tv_Source = (TextView) convertView
                            .findViewById(R.id.textView_Source);
                    holder1.tv_Time = (TextView) convertView.findViewById(R.id.textView_Time);
                    convertView.setTag(holder1);
                    break;
                case TYPE_2:
                    convertView = View.inflate(mContext, R.layout.listitem_message_textimg, null);
                    holder2 = new ViewHolder2();
                    holder2.tv_Messager = (TextView) convertView.findViewById(R.id.messager);
                    holder2.tv_Date = (TextView) convertView.findViewById(R.id.date);
                    holder2.img_Red = (ImageView) convertView.findViewById(R.id.red);
                    holder2.tv_ContentNews = (TextView) convertView
                            .findViewById(R.id.textView_Content);
                    holder2.tv_Source = (TextView) convertView.findViewById(R.id.textView_Source);
                    holder2.tv_Time = (TextView) convertView.findViewById(R.id.textView_Time);
                    holder2.img = (ImageView) convertView.findViewById(R.id.imageView_NewsList);
                    convertView.setTag(holder2);
                    break;
                case TYPE_3:
                    convertView = View.inflate(mContext, R.layout.listitem_message_textimgs, null);
                    holder3 = new ViewHolder3();
                    holder3.tv_Messager = (TextView) convertView.findViewById(R.id.messager);
                    holder3.tv_Date = (TextView) convertView.findViewById(R.id.date);
                    holder3.img_Red = (ImageView) convertView.findViewById(R.id.red);
                    holder3.tv_ContentNews = (TextView) convertView
                            .findViewById(R.id.textView_Content);
                    holder3.tv_Source = (TextView) convertView.findViewById(R.id.textView_Source);
                    holder3.tv_Time = (TextView) convertView.findViewById(R.id.textView_Time);
                    holder3.img_First = (ImageView) convertView
                            .findViewById(R.id.imageView_NewsList_First);
                    holder3.img_Second = (ImageView) convertView
                            .findViewById(R.id.imageView_NewsList_Second);
                    holder3.img_Third = (ImageView) convertView
                            .findViewById(R.id.imageView_NewsList_Third);
                    convertView.setTag(holder3);
                    break;
			}
		} else {
			// A reused view comes from this type's own pool, so its tag holds the holder class for
			// this type and the cast succeeds.
			switch (type){
                case TYPE_0:
                    holder0 = (ViewHolder0) convertView.getTag();
                    break;
                case TYPE_1:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_3:
                    holder3 = (ViewHolder3) convertView.getTag();
                    break;
			}
		}

		switch (type) {
            case TYPE_0:
                holder0.tv_Messager.setText(data.getMessager());
                holder0.tv_Date.setText(data.getDate());
                // A red flag of "0" hides the dot but keeps its space. Any other value, including
                // null, shows it. Both branches are needed because a recycled view may still carry
                // the previous row's state.
                if ("0".equals(data.getRed_flag())) {
                    holder0.img_Red.setVisibility(View.INVISIBLE);
                } else {
                    holder0.img_Red.setVisibility(View.VISIBLE);
                }
                holder0.tv_Content.setText(data.getContent());
                break;
            case TYPE_1:
                holder1.tv_Messager.setText(data.getMessager());
                holder1.tv_Date.setText(data.getDate());
                if ("0".equals(data.getRed_flag())) {
                    holder1.img_Red.setVisibility(View.INVISIBLE);
                } else {
                    holder1.img_Red.setVisibility(View.VISIBLE);
                }
                // News rows show the linked item's title, source and time in place of the message
                // content, which these layouts do not display.
                holder1.tv_ContentNews.setText(data.getInternet().getTitle());
                holder1.tv_Source.setText(data.getInternet().getSource());
                holder1.tv_Time.setText(data.getInternet().getTime());
                break;
            case TYPE_2:
                holder2.tv_Messager.setText(data.getMessager());
                holder2.tv_Date.setText(data.getDate());
                if ("0".equals(data.getRed_flag())) {
                    holder2.img_Red.setVisibility(View.INVISIBLE);
                } else {
                    holder2.img_Red.setVisibility(View.VISIBLE);
                }
                holder2.tv_ContentNews.setText(data.getInternet().getTitle());
                holder2.tv_Source.setText(data.getInternet().getSource());
                holder2.tv_Time.setText(data.getInternet().getTime());
                // A type "2" item must have at least one image URL, or get(0) throws.
                mImageLoader.displayImage(data.getInternet().getNewsImage().get(0),
                        holder2.img, options);
                break;
			case TYPE_3:
				holder3.tv_Messager.setText(data.getMessager());
				holder3.tv_Date.setText(data.getDate());
				if ("0".equals(data.getRed_flag())) {
					holder3.img_Red.setVisibility(View.INVISIBLE);
				} else {
					holder3.img_Red.setVisibility(View.VISIBLE);
				}
				holder3.tv_ContentNews.setText(data.getInternet().getTitle());
				holder3.tv_Source.setText(data.getInternet().getSource());
				holder3.tv_Time.setText(data.getInternet().getTime());
				// A type "3" item needs at least three image URLs, one for each image slot. Any
				// URLs after the third are ignored.
				mImageLoader.displayImage(data.getInternet().getNewsImage().get(0),
						holder3.img_First, options);
				mImageLoader.displayImage(data.getInternet().getNewsImage().get(1),
						holder3.img_Second, options);
                mImageLoader.displayImage(data.getInternet().getNewsImage().get(2),
						holder3.img_Third, options);
                break;
		}
		return convertView;
	}
	/**
	 * Caches one layout's child views, so findViewById runs only when a row view is first
	 * inflated.
	 */
	private static class ViewHolder0 {
		TextView tv_Content;
		TextView tv_Messager;
		TextView tv_Date;
		ImageView img_Red;
	}
	private static class ViewHolder1 {
		TextView tv_Messager;
		TextView tv_Date;
		ImageView img_Red;
		TextView tv_ContentNews;
		TextView tv_Source;
		TextView tv_Time;
	}
	private static class ViewHolder2 {
		TextView tv_Messager;
		TextView tv_Date;
		ImageView img_Red;
		TextView tv_ContentNews;
		TextView tv_Source;
		TextView tv_Time;
		ImageView img;
	}
	private static class ViewHolder3 {
		TextView tv_Messager;
		TextView tv_Date;
		ImageView img_Red;
		TextView tv_ContentNews;
		TextView tv_Source;
		TextView tv_Time;
		ImageView img_First;
		ImageView img_Second;
		ImageView img_Third;
	}
}
