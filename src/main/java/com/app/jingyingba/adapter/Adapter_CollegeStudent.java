/*
 * Binds CollegeStudentFragment.StudentDetail items to rows with rank number, round avatar, name
 * and score. Taps are not handled here. Each row and its score view report their list position to
 * the onStudentDetails callback set through setStudentDetails.
 */
package com.app.jingyingba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.jingyingba.R;
import com.app.jingyingba.fragment.CollegeStudentFragment;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.CircleImageView;

import java.util.List;

/**
 * 学校查看的机构学生列表：序号、头像、姓名、分数；点行看学生详情，点分数看分数详情
 */
public class Adapter_CollegeStudent extends BaseAdapter {

	private Context mContext;
	private List<CollegeStudentFragment.StudentDetail> list;
	/**
	 * Must be set before any row can be tapped, because the click listeners call it without a null
	 * check.
	 */
	private onStudentDetails studentDetails;

	public Adapter_CollegeStudent(Context context, List<CollegeStudentFragment.StudentDetail> list) {
		this.mContext = context;
		// The list is held, not copied, so later changes to it show once the adapter is notified.
		this.list = list;
	}

	public void setStudentDetails(onStudentDetails studentDetails) {
		this.studentDetails = studentDetails;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the XML layout parameters of the row's root are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_college_student, null);
			holder = new ViewHolder();
			holder.num = (TextView) convertView.findViewById(R.id.textView_sort);
			holder.head = (CircleImageView) convertView.findViewById(R.id.imageView_touxiang);
			holder.name = (TextView) convertView.findViewById(R.id.textView_Name);
			holder.score = (TextView) convertView.findViewById(R.id.textView_Score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CollegeStudentFragment.StudentDetail detail = list.get(position);
		holder.num.setText(detail.getNum());
		holder.name.setText(detail.getName());
		holder.score.setText(detail.getScore());
		Tool.setImageHeader(holder.head, detail.getHear_image());
		// 回调的位置是本列表中的位置（不含 ListView 的头部）
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				studentDetails.onStudentClick(position);
			}
		});
		// Both listeners are set again on every bind, so a recycled row always reports its current
		// position. Taps on the score view go to its own listener rather than the row's.
		holder.score.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				studentDetails.onScoreClick(position);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView num;
		CircleImageView head;
		TextView name;
		TextView score;
	}

	/** 点击学生或其分数 */
	public interface onStudentDetails {
		void onStudentClick(int position);

		void onScoreClick(int position);
	}
}
