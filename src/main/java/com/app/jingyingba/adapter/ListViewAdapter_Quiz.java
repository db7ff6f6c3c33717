/*
 * Binds a list of Mentor question entries to ListView rows, where a type fixed at construction
 * chooses both the layout and the fields shown. Types 1 and 2 use a push layout with the
 * questioner's name, avatar and an extra no-reply icon; type 3 uses a quiz layout without those
 * views. getView inflates once per row view, caches the children in a ViewHolder tag, then rebinds
 * content, reply count, date, red dot and state icons. Avatars load through the shared
 * ImageLoader.
 */
package com.app.jingyingba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.jingyingba.R;
import com.app.jingyingba.entity.Mentor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListViewAdapter_Quiz extends BaseAdapter {
    private Context mContext;
    private List<Mentor> list;
    private LayoutInflater mInflater;
    /**
     * Decides layout and binding for every row. In getView, only the values 1, 2 and 3 inflate a
     * layout.
     */
    private int type;
    private ImageLoader mImageLoader;
    DisplayImageOptions options;

    public ListViewAdapter_Quiz(Context mContext, List<Mentor> list, int type) {
        this.mContext = mContext;
        this.list = list;
        mInflater = LayoutInflater.from(mContext);
        this.type = type;
        mImageLoader = ImageLoader.getInstance();
        // Avatars show default_head both while loading and on failure, and are cached in memory
        // and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head)
                .showImageOnFail(R.drawable.default_head)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Only the push layout has the name, avatar and no-reply views. For type 3 those
            // holder fields stay null, and the later switches keep type 3 away from them.
            switch (type) {
                case 1:
                case 2:
                    convertView = mInflater.inflate(R.layout.listitem_push, null);
                    holder.img_Head = (ImageView) convertView.findViewById(R.id.imageView_Head);
                    holder.tv_Name = (TextView) convertView.findViewById(R.id.textView_Name);
                    holder.img_StateNo = (ImageView) convertView.findViewById(R.id.imageView_StateNo);
                    break;
                case 3:
                    convertView = mInflater.inflate(R.layout.listitem_quiz, null);
                    break;
            }
            // Views that exist in both layouts are looked up after the switch, whichever layout
            // was inflated.
            holder.img_Red = (ImageView) convertView.findViewById(R.id.red);
            holder.tv_Content = (TextView) convertView.findViewById(R.id.textView_Content);
            holder.img_State = (ImageView) convertView.findViewById(R.id.imageView_State);
            holder.tv_ReplayNum = (TextView) convertView.findViewById(R.id.textView_ReplayNum);
            holder.tv_Date = (TextView) convertView.findViewById(R.id.textView_Date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_Content.setText(list.get(position).getQuestion_content());
        // The reply count is appended to a fixed label.
        holder.tv_ReplayNum.setText("回复:" + list.get(position).getReply_number());
        holder.tv_Date.setText(list.get(position).getSubmit_time());
        // Type 1 never touches the red dot. For other types, a red flag of "0" shows the dot,
        // which is the reverse of ListViewAdapter_Message.
        switch (type) {
            case 1:
                break;
            default:
                if ("0".equals(list.get(position).getRed_flag())) {
                    holder.img_Red.setVisibility(View.VISIBLE);
                } else {
                    holder.img_Red.setVisibility(View.INVISIBLE);
                }
                break;
        }
        switch (type) {
            case 3:
                // State "2" shows the solved icon, and "1" or "3" show the unsolved one. Any other
                // value leaves whatever icon the recycled view last displayed.
                if ("2".equals(list.get(position).getQuestion_state())) {
                    holder.img_State.setBackgroundResource(R.mipmap.solved);
                } else if ("3".equals(list.get(position).getQuestion_state())) {
                    holder.img_State.setBackgroundResource(R.mipmap.unsolved);
                } else if ("1".equals(list.get(position).getQuestion_state())) {
                    holder.img_State.setBackgroundResource(R.mipmap.unsolved);
                }
                break;
            default:
                // For push rows, state "3" also shows the unreply icon, while "1" and "2" hide it.
                // Both branches are needed because the view may be recycled.
                if ("2".equals(list.get(position).getQuestion_state())) {
                    holder.img_State.setBackgroundResource(R.mipmap.solved);
                    holder.img_StateNo.setVisibility(View.INVISIBLE);
                } else if ("3".equals(list.get(position).getQuestion_state())) {
                    holder.img_StateNo.setVisibility(View.VISIBLE);
                    holder.img_StateNo.setBackgroundResource(R.mipmap.unreply);
                    holder.img_State.setBackgroundResource(R.mipmap.unsolved);
                } else if ("1".equals(list.get(position).getQuestion_state())) {
                    holder.img_State.setBackgroundResource(R.mipmap.unsolved);
                    holder.img_StateNo.setVisibility(View.INVISIBLE);
                }
                break;
        }
        switch (type) {
            case 1:
            case 2:
                holder.tv_Name.setText(list.get(position).getQuestioner());
                mImageLoader.displayImage(list.get(position).getQuestioner_image(),
                        holder.img_Head, options);
                break;
        }
        return convertView;
    }

    /**
     * Holds the children of both layouts. tv_Name, img_Head and img_StateNo are filled only for
     * types 1 and 2.
     */
    public final class ViewHolder {
        private TextView tv_Name;
        private ImageView img_Head;
        private ImageView img_Red;
        public TextView tv_Content;
        public TextView tv_ReplayNum;
        public TextView tv_Date;
        public ImageView img_State;
        public ImageView img_StateNo;
    }
}
