/*
 * Feeds a news list whose first row is a fixed header with two tappable areas, followed by one row
 * per Internet entry. Row i ≥ 1 shows list.get(i - 1). The entry's type string picks a text-only,
 * one-image or three-image layout, each with its own ViewHolder class. getItemViewType tags each
 * row with its layout, so a recycled view always holds the holder class getView casts it to.
 * Header clicks go to whatever listener setOnClick stored when the header row is built.
 */
package com.app.jingyingba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.jingyingba.R;
import com.app.jingyingba.entity.Internet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListViewAdapter_Internet extends BaseAdapter {

    private final Context mContext;
    private List<Internet> list;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    /**
     * This listener is attached to both header areas each time row 0 is built, so a listener set
     * later only reaches the header once that row is rebuilt.
     */
    private View.OnClickListener listener;

    public void setOnClick(View.OnClickListener l) {
        this.listener = l;
    }

    /**
     * These are the view type ids for the three news layouts; the header uses id 0, so all four
     * ids lie in 0 to 3.
     */
    final int TYPE_1 = 1;
    final int TYPE_2 = 2;
    final int TYPE_3 = 3;


    public ListViewAdapter_Internet(Context mContext, List<Internet> list) {
        this.mContext = mContext;
        this.list = list;
        mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_load)
                .showImageOnFail(R.drawable.default_error)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        // The extra row is the header at position 0.
        return list.size() + 1;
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
    public int getItemViewType(int position) {
        // Position 0 falls through to BaseAdapter's default, which returns 0, the header's type.
        if (position > 0) {
            // A switch on a null String throws NullPointerException, so each entry needs a
            // non-null type.
            switch (list.get(position - 1).getType()) {
                case "1":
                default:
                    // a type without its own layout shows as text only
                    return TYPE_1;
                case "2":
                    return TYPE_2;
                case "3":
                    return TYPE_3;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Four view types: 0 for the header, and TYPE_1 to TYPE_3. Every value
        // returned above must stay below this count.
        return 4;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;

        if (i > 0) {
            // the first news row never reuses a recycled view
            if (i == 1) {
                convertView = null;
            }
            // The type is worked out before any view is touched, because a recycled convertView
            // comes from a row of the same type and its tag must be cast to that type's holder.
            int type = getItemViewType(i);
            // The header takes position 0, so news entries are shifted by one.
            Internet data = list.get(i - 1);

            // Only the holder for this row's type is created; the other two stay null, and the
            // binding switch below reads only the one that matches.
            if (convertView == null) {
                switch (type) {
                    case TYPE_1:
                        convertView = View.inflate(mContext, R.layout.listitem_news_text, null);
                        holder1 = new ViewHolder1();
                        holder1.tv_Content = (TextView) convertView.findViewById(R.id.textView_Content);
                        holder1.tv_Source = (TextView) convertView.findViewById(R.id.textView_Source);
                        holder1.tv_Time = (TextView) convertView.findViewById(R.id.textView_Time);
                        holder1.tv_Support = (TextView) convertView.findViewById(R.id.textView_Support);
                        convertView.setTag(holder1);
                        break;
                    case TYPE_2:
                        convertView = View.inflate(mContext, R.layout.listitem_news_textimg, null);
                        holder2 = new ViewHolder2();
                        holder2.tv_Content = (TextView) convertView.findViewById(R.id.textView_Content);
                        holder2.tv_Source = (TextView) convertView.findViewById(R.id.textView_Source);
                        holder2.tv_Time = (TextView) convertView.findViewById(R.id.textView_Time);
                        holder2.tv_Support = (TextView) convertView.findViewById(R.id.textView_Support);
                        holder2.img = (ImageView) convertView.findViewById(R.id.imageView_NewsList);
                        convertView.setTag(holder2);
                        break;
                    case TYPE_3:
                        convertView = View.inflate(mContext, R.layout.listitem_news_textimgs, null);
                        holder3 = new ViewHolder3();
                        holder3.tv_Content = (TextView) convertView.findViewById(R.id.textView_Content);
                        holder3.tv_Source = (TextView) convertView.findViewById(R.id.textView_Source);
                        holder3.tv_Time = (TextView) convertView.findViewById(R.id.textView_Time);
                        holder3.tv_Support = (TextView) convertView.findViewById(R.id.textView_Support);
                        holder3.img_First = (ImageView) convertView.findViewById(R.id.imageView_NewsList_First);
                        holder3.img_Second = (ImageView) convertView.findViewById(R.id.imageView_NewsList_Second);
                        holder3.img_Third = (ImageView) convertView.findViewById(R.id.imageView_NewsList_Third);
                        convertView.setTag(holder3);
                        break;
                }
            } else {
                // The cast follows the type, since the recycler hands back only views of the same
                // type.
                switch (type) {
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
                case TYPE_1:
                    holder1.tv_Content.setText(data.getTitle());
                    holder1.tv_Source.setText(data.getSource());
                    holder1.tv_Time.setText(data.getTime());
                    holder1.tv_Support.setText(data.getPraise());
                    break;
                case TYPE_2:
                    holder2.tv_Content.setText(data.getTitle());
                    holder2.tv_Source.setText(data.getSource());
                    holder2.tv_Time.setText(data.getTime());
                    holder2.tv_Support.setText(data.getPraise());
                    // Type "2" rows need at least one URL in getNewsImage() and type "3" rows at
                    // least three; a shorter list throws IndexOutOfBoundsException.
                    mImageLoader.displayImage(data.getNewsImage().get(0), holder2.img, options);
                    break;
                case TYPE_3:
                    holder3.tv_Content.setText(data.getTitle());
                    holder3.tv_Source.setText(data.getSource());
                    holder3.tv_Time.setText(data.getTime());
                    holder3.tv_Support.setText(data.getPraise());
                    mImageLoader.displayImage(data.getNewsImage().get(0), holder3.img_First, options);
                    mImageLoader.displayImage(data.getNewsImage().get(1), holder3.img_Second, options);
                    mImageLoader.displayImage(data.getNewsImage().get(2), holder3.img_Third, options);
                    break;
            }
        } else if (i == 0) {
            // The header is inflated fresh on every call, ignoring convertView, and both areas get
            // the current listener again.
            convertView = View.inflate(mContext, R.layout.head_item, null);
            RelativeLayout what = (RelativeLayout) convertView.findViewById(R.id.inc_whats);
            RelativeLayout shopping = (RelativeLayout) convertView.findViewById(R.id.inc_shopping);
            what.setOnClickListener(listener);
            shopping.setOnClickListener(listener);
        }
        return convertView;
    }

    /**
     * Holds the four text views of the text-only layout, so a reused row skips the findViewById
     * lookups.
     */
    private static class ViewHolder1 {
        TextView tv_Content;
        TextView tv_Source;
        TextView tv_Time;
        TextView tv_Support;
    }

    /**
     * Holds the text views plus the single image of the one-image layout.
     */
    private static class ViewHolder2 {
        TextView tv_Content;
        TextView tv_Source;
        TextView tv_Time;
        TextView tv_Support;
        ImageView img;
    }

    /**
     * Holds the text views plus the three images of the three-image layout, filled in
     * getNewsImage() order.
     */
    private static class ViewHolder3 {
        TextView tv_Content;
        TextView tv_Source;
        TextView tv_Time;
        TextView tv_Support;
        ImageView img_First;

        ImageView img_Second;

        ImageView img_Third;
    }


}
