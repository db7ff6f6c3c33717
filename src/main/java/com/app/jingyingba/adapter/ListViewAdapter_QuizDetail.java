/*
 * Binds a list of Answer entries to rows of an answer list, one row per answer, filling in avatar,
 * name, text, photo, follow-up dialogue, time and like count. Row views are recycled through a
 * ViewHolder kept in the view tag, so each getView call sets the visibility, text and listeners it
 * relies on for the current answer. The question_Adopt string decides the mode: "0" shows the
 * accept and consulting actions, and any other value hides them and marks adopted answers with an
 * icon. Clicks on accept, consulting and like go to the SendCallBack as a type string plus the row
 * position, while a photo click opens Activity_ScaleImage with the image address.
 */
package com.app.jingyingba.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.jingyingba.R;
import com.app.jingyingba.activity.Activity_ScaleImage;
import com.app.jingyingba.entity.Answer;
import com.app.jingyingba.entity.TI;
import com.app.jingyingba.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListViewAdapter_QuizDetail extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Backing answers; getCount reads its size and getView indexes it by position, so it must not
     * be null.
     */
    private List<Answer> list;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private SendCallBack callBack;
    /**
     * Compared only with "0"; any other value, null included, selects the mode that hides the
     * actions and shows the adopt icon.
     */
    public String question_Adopt;
    /**
     * Scratch drawable that every getView call overwrites with the like icon it needs; it holds
     * only the last icon loaded.
     */
    private Drawable drawable;

    public ListViewAdapter_QuizDetail(Context context,
                                      List<Answer> list, String question_Adopt, SendCallBack callBack) {
        this.mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();
        this.question_Adopt = question_Adopt;
        this.callBack = callBack;
        // These options serve both the avatar and the answer photo: the default head image shows
        // while loading and on failure, images are cached in memory and on disc, and EXIF
        // orientation is applied.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_head)
                .showImageOnFail(R.drawable.default_head).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true).build();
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
    public View getView(final int position, View mconvertView,
                        ViewGroup parent) {
        View convertView;
        ViewHolder holder;
        // A null convert view means there is no row to reuse, so listitem_answer is inflated with
        // no parent and its children are cached in a new holder; otherwise the holder stored in
        // the tag is reused.
        if (mconvertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_answer, null);
            holder.img_Adopt = (ImageView) convertView.findViewById(R.id.imageView_Adopt);
            holder.img_Head = (ImageView) convertView.findViewById(R.id.imageView_Head);
            holder.tv_Name = (TextView) convertView.findViewById(R.id.textView_Name);
            holder.tv_Content = (TextView) convertView.findViewById(R.id.textView_Content);
            holder.img_Photo = (ImageView) convertView.findViewById(R.id.imageView_Photo);
            holder.ll_AnswerList = (LinearLayout) convertView.findViewById(R.id.linearLayout_AnswerList);
            holder.tv_Content1 = (TextView) convertView.findViewById(R.id.textView_Content1);
            holder.tv_Content2 = (TextView) convertView.findViewById(R.id.textView_Content2);
            holder.tv_Count = (TextView) convertView.findViewById(R.id.textView_Count);
            holder.tv_Time = (TextView) convertView.findViewById(R.id.textView_Time);
            holder.tv_Support = (TextView) convertView.findViewById(R.id.textView_Support);
            holder.tv_Accept = (TextView) convertView.findViewById(R.id.textView_Accept);
            holder.tv_Consulting = (TextView) convertView.findViewById(R.id.textView_Consulting);
            holder.tv_Support = (TextView) convertView.findViewById(R.id.textView_Support);
            convertView.setTag(holder);
        } else {
            convertView = mconvertView;
            holder = (ViewHolder) convertView.getTag();
        }

        mImageLoader.displayImage(list.get(position)
                .getRespondents_header_image(), holder.img_Head, options);
        if ("0".equals(question_Adopt)) {
            if ("1".equals(list.get(position).getRespondents_adopt())) {
                holder.tv_Accept.setVisibility(View.VISIBLE);
                // The position is kept in the view tag and the listener reads it back at click
                // time, so the callback gets the position this row was last bound to.
                holder.tv_Accept.setTag(position);
                holder.tv_Accept.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callBack.send("accept", (Integer) v.getTag());
                    }
                });
            } else {
                holder.tv_Accept.setVisibility(View.GONE);
            }
            holder.tv_Consulting.setTag(position);
            holder.tv_Consulting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callBack.send("consulting", (Integer) v.getTag());
                }
            });
        } else {
            // In this mode both action buttons are hidden and only the adopt icon reflects the
            // answer.
            holder.tv_Accept.setVisibility(View.GONE);
            holder.tv_Consulting.setVisibility(View.GONE);
            if ("1".equals(list.get(position).getRespondents_adopt())) {
                holder.img_Adopt.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so adopted and other answers
                // line up the same way.
                holder.img_Adopt.setVisibility(View.INVISIBLE);
            }
        }

        holder.tv_Support.setTag(position);
        holder.tv_Support.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click reads the praise flag from the list again: when it is "1" the callback
                // gets "support", otherwise a toast says the answer was already liked and nothing
                // is sent.
                if ("1".equals(list.get((Integer) v.getTag())
                        .getRespondents_praise())) {
                    callBack.send("support", (Integer) v.getTag());
                } else {
                    ToastUtil.showMessage(mContext, "您已经点过赞了，无需重复点赞！", "");
                }
            }
        });
        // The same flag picks the look: "1" gets the quizdetail background, darker #666666 text
        // and the support icon, and any other value gets quizdetail_no, lighter #999999 text and
        // support_no.
        if ("1".equals(list.get(position).getRespondents_praise())) {
            holder.tv_Support
                    .setBackgroundResource(R.drawable.quizdetail);
            holder.tv_Support.setTextColor(Color.parseColor("#666666"));
            drawable = mContext.getResources().getDrawable(R.mipmap.support);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; left unset, the icon would have empty bounds and not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.tv_Support.setCompoundDrawables(drawable, null, null, null);
        } else {
            holder.tv_Support
                    .setBackgroundResource(R.drawable.quizdetail_no);
            holder.tv_Support.setTextColor(Color.parseColor("#999999"));
            drawable = mContext.getResources().getDrawable(R.mipmap.support_no);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.tv_Support.setCompoundDrawables(drawable, null, null, null);
        }

        holder.tv_Name.setText(list.get(position).getRespondents_header_name());
        // Only the first content entry feeds the main text and photo, so every answer needs at
        // least one entry or get(0) throws; null or empty text hides the text view.
        if (list.get(position).getContent().get(0).getContent() == null
                || "".equals(list.get(position).getContent().get(0)
                .getContent())) {
            holder.tv_Content.setVisibility(View.GONE);
        } else {
            holder.tv_Content.setVisibility(View.VISIBLE);
            holder.tv_Content.setText(list.get(position).getContent().get(0)
                    .getContent());
        }
        if (list.get(position).getContent().get(0).getImage() == null
                || "".equals(list.get(position).getContent().get(0).getImage())) {
            holder.img_Photo.setVisibility(View.GONE);
        } else {
            holder.img_Photo.setVisibility(View.VISIBLE);
            // The image address rides in the tag and is turned into a String by appending ""
            // before it becomes the "path" extra.
            holder.img_Photo.setTag(list.get(position).getContent().get(0).getImage());
            holder.img_Photo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, Activity_ScaleImage.class);
                    intent.putExtra("path", v.getTag() + "");
                    mContext.startActivity(intent);
                }
            });

            mImageLoader.displayImage(list.get(position).getContent().get(0).getImage(),
                    holder.img_Photo, options);
        }

        // The answer count is a numeric string and parseInt throws on null or non-numeric text.
        // For "5", the dialogue area and the count "总共有5条对话" show; for "3", both are hidden,
        // though the switch below can show the dialogue area again.
        if (Integer
                .parseInt(list.get(position).getRespondents_answer_count()) > 3) {
            holder.ll_AnswerList.setVisibility(View.VISIBLE);
            holder.tv_Count.setVisibility(View.VISIBLE);
            holder.tv_Count.setText("总共有"
                    + list.get(position).getRespondents_answer_count() + "条对话");
        } else {
            holder.ll_AnswerList.setVisibility(View.GONE);
            holder.tv_Count.setVisibility(View.GONE);
        }
        // the first content entry is the answer itself, further entries are follow-up dialogue
        switch (list.get(position).getContent().size()) {
            // With a single entry there is no follow-up, so both dialogue lines hide and
            // ll_AnswerList keeps whatever the count check gave it.
            case 1:
                holder.tv_Content1.setVisibility(View.GONE);
                holder.tv_Content2.setVisibility(View.GONE);
                break;
            case 2:
                holder.ll_AnswerList.setVisibility(View.VISIBLE);
                holder.tv_Content1.setVisibility(View.VISIBLE);
                holder.tv_Content2.setVisibility(View.GONE);
                holder.tv_Content1.setText(list.get(position).getContent()
                        .get(1).getContent());
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tv_Content1
                        .getLayoutParams();
                // This sets a bottom margin of 20 pixels, not dp, because only one line shows.
                // Case 3 takes it off again for a recycled row.
                layoutParams.bottomMargin = 20;
                holder.tv_Content1.setLayoutParams(layoutParams);
                break;
            // Three entries fill both dialogue lines, with entry 1 in tv_Content1 and entry 2 in
            // tv_Content2.
            case 3:
                holder.ll_AnswerList.setVisibility(View.VISIBLE);
                holder.tv_Content1.setVisibility(View.VISIBLE);
                holder.tv_Content2.setVisibility(View.VISIBLE);
                holder.tv_Content1.setText(list.get(position).getContent()
                        .get(1).getContent());
                holder.tv_Content2.setText(list.get(position).getContent()
                        .get(2).getContent());
                layoutParams = (LinearLayout.LayoutParams) holder.tv_Content1.getLayoutParams();
                layoutParams.bottomMargin = 0;
                holder.tv_Content1.setLayoutParams(layoutParams);
                break;
            default:
                break;
        }
        holder.tv_Time.setText(list.get(position).getRespondents_time());
        // An empty or null praise number shows " 0 "; "".equals is null-safe, so the first test
        // cannot throw before the null check runs.
        if (!"".equals(list.get(position).getRespondents_praise_number())
                && list.get(position).getRespondents_praise_number() != null) {
            holder.tv_Support.setText(list.get(position)
                    .getRespondents_praise_number());
        } else {
            holder.tv_Support.setText(" 0 ");
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that a recycled row skips findViewById; the holder lives in
     * the row's tag.
     */
    public final class ViewHolder {
        private ImageView img_Head;
        private TextView tv_Name;
        public TextView tv_Content;
        private ImageView img_Photo;
        private LinearLayout ll_AnswerList;
        public TextView tv_Content1;
        public TextView tv_Content2;
        public TextView tv_Count;
        private ImageView img_Adopt;
        public TextView tv_Line;
        public TextView tv_Consulting;
        public TextView tv_Accept;
        public TextView tv_Time;
        public TextView tv_Support;

    }

    /**
     * Receives row actions: getView sends "accept", "consulting" or "support" together with the
     * row position read from the clicked view's tag.
     */
    public interface SendCallBack {
        public void send(String type, int mPosition);
    }

}
