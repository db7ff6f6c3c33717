/*
 * Shows evaluation entries grouped under date headers, with approve and reject buttons whose taps
 * go to the two callbacks passed to setClick. A row shows its date only when it differs from the
 * row before, so the list must be sorted by date for the groups to hold. The row's isNoRoYes value
 * decides whether the action area shows buttons, a pass or fail label, or nothing. The score badge
 * background is chosen by parsing the counts string as an integer.
 */
package com.app.jingyingba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.jingyingba.R;
import com.app.jingyingba.entity.Entity_EduMyevluation;
import com.app.jingyingba.fragment.Fragment_EduEBase;

import java.util.List;

public class ListViewAdapter_EduMyevlation extends BaseAdapter{

    View view;
    private Context context;
    private List<Entity_EduMyevluation> list;
    public ListViewAdapter_EduMyevlation (Context context, List<Entity_EduMyevluation> list) {
        this.context=context;
        this.list=list;
    }
    /**
     * Replaces the backing list and redraws all visible rows.
     */
    public void updateListView(List<Entity_EduMyevluation> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        // New rows inflate and cache nine child views; recycled rows reuse the cached holder.
        if (view==null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.listitem_edu_myevluation_item, null);
            viewHolder = new ViewHolder();
            viewHolder.date = (TextView) view.findViewById(R.id.item_Date);
            viewHolder.title = (TextView) view.findViewById(R.id.kaohe_title);
            viewHolder.content = (TextView) view.findViewById(R.id.kaohe_des);
            viewHolder.time = (TextView) view.findViewById(R.id.kaohe_time);
            viewHolder.counts = (TextView) view.findViewById(R.id.kaohe_score);
            viewHolder.btnDisDetain = (TextView) view.findViewById(R.id.button_no);
            viewHolder.btnDetain = (TextView) view.findViewById(R.id.button_yes);
            viewHolder.textView = (TextView) view.findViewById(R.id.list_item_text);
            viewHolder.caozuo = (LinearLayout) view.findViewById(R.id.caozuo);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both listeners are attached on every bind with the current position. setClick must be
        // called before the first tap, or the callbacks are still null.
        viewHolder.btnDetain.setOnClickListener(new View.OnClickListener() { // 确认
            @Override
            public void onClick(View v) {
                detain.getIsDetain(position, v);
            }
        });

        viewHolder.btnDisDetain.setOnClickListener(new View.OnClickListener() { // 取消
            @Override
            public void onClick(View v) {
                disDetain.getIsDetain(position, v);
            }
        });

        // Dates 05-01, 05-01, 05-02 show headers at rows 0 and 2 only. Row 0 always shows its
        // date. Other rows compare with the row above, so a null date on a row after the first
        // throws.
        if (position == 0) {
            viewHolder.date.setVisibility(View.VISIBLE);
            viewHolder.date.setText(list.get(position).getDate());
        } else if (position > 0) {
            if (list.get(position).getDate().equals(list.get(position - 1).getDate())) {
                viewHolder.date.setVisibility(View.GONE);
            } else {
                viewHolder.date.setVisibility(View.VISIBLE);
                viewHolder.date.setText(list.get(position).getDate());
            }
        }

        viewHolder.title.setText(list.get(position).getTitle());
        viewHolder.content.setText(list.get(position).getContent());
        viewHolder.time.setText(list.get(position).getTime());
        viewHolder.counts.setText(list.get(position).getCounts());

        // "no" shows both buttons. "yes" hides them and shows "已通过" in blue when state is "1",
        // otherwise "未通过" in grey. "gone" hides the whole action area. Any other value leaves
        // whatever visibility the recycled view last had.
        if ("no".equals(list.get(position).getIsNoRoYes())) {
            viewHolder.caozuo.setVisibility(View.VISIBLE);
            viewHolder.btnDetain.setVisibility(View.VISIBLE);
            viewHolder.btnDisDetain.setVisibility(View.VISIBLE);
        } else if ("yes".equals(list.get(position).getIsNoRoYes())) {
            viewHolder.caozuo.setVisibility(View.VISIBLE);
            viewHolder.btnDetain.setVisibility(View.GONE);
            viewHolder.btnDisDetain.setVisibility(View.GONE);
            viewHolder.textView.setText("1".equals(list.get(position).getState()) ? "已通过" : "未通过");
            viewHolder.textView.setTextColor("1".equals(list.get(position).getState()) ? 0xff60B8E5 : 0xffADADAD);
        } else if ("gone".equals(list.get(position).getIsNoRoYes())) { // 不可操作
            viewHolder.caozuo.setVisibility(View.GONE);
        }
        // A title of exactly "2" hides both buttons whatever isNoRoYes says. A null title throws
        // here.
        if (list.get(position).getTitle().equals("2")) {
            viewHolder.btnDetain.setVisibility(View.GONE);
            viewHolder.btnDisDetain.setVisibility(View.GONE);
        }
        // When counts contains "+", every character after the first is kept, so "+5" becomes "5".
        // Other strings such as "-2" are used as they are.
        String counts = "";
        if (list.get(position).getCounts().contains("+")) {
            char [] c = list.get(position).getCounts().toCharArray();
            for (int i=1;i<c.length;i++) {
                counts=counts+c[i];
            }
        } else {
            counts = list.get(position).getCounts();
        }
        // "+5" gives 5, which is at least 1, so the green badge is used; "-2" or "0" gets
        // corner_score. A value that does not parse as an integer throws NumberFormatException.
        if (Integer.valueOf(counts)<1) {
            viewHolder.counts.setBackgroundResource(R.drawable.corner_score);
        } else {
            viewHolder.counts.setBackgroundResource(R.drawable.corner_score_green);
        }
        return view;
    }

    class ViewHolder {
        TextView date;
        TextView title;
        TextView content;
        TextView time;
        TextView counts;
        TextView btnDetain;// 确认
        TextView btnDisDetain;// 取消
        TextView textView;
        LinearLayout caozuo;
    }



    /**
     * Set only through setClick; detain handles the confirm button and disDetain the cancel
     * button.
     */
    private Fragment_EduEBase.OnListItemIsDetainClick detain;
    private Fragment_EduEBase.OnListItemIsDetainClick disDetain;

    public void setClick(Fragment_EduEBase.OnListItemIsDetainClick detain, Fragment_EduEBase.OnListItemIsDetainClick disDetain) {
        this.detain = detain;
        this.disDetain = disDetain;
    }
}
