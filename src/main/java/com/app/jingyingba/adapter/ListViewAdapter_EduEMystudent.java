/*
 * Ranking list for a teacher's students, drawn from Entity_EduScoreSort rows. Each row shows a
 * medal image for ranks "1" to "3" or the rank as text otherwise, an avatar, the name, a trend
 * icon and the score. Taps on the avatar or the name go to the public imgClick callback, and taps
 * on the score go to scoreClick, each with the row position. Both callbacks must be assigned
 * before the list can be tapped, because the listeners call them without a null check.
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
import com.app.jingyingba.entity.Entity_EduScoreSort;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 成绩排名列表Adapter
 * 
 **/
public class ListViewAdapter_EduEMystudent extends BaseAdapter {

	private List<Entity_EduScoreSort> list;
	DisplayImageOptions options;
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader mImageLoader;

	/**
	 * Keeps a reference to the caller's list and builds image options with a default head picture
	 * for loading and failure. Avatars are actually loaded through Tool.setImageHeader in getView.
	 */
	public ListViewAdapter_EduEMystudent(Context context,
                                         List<Entity_EduScoreSort> list) {
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_head) // 设置图片下载期间显示的图片
		.showImageOnFail(R.drawable.default_head) // 设置图片Uri为空或是错误的时候显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// No row object or stable id is exposed, so callers work with positions only, as the click
		// callbacks do.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row inflates listitem_edue_mystudent once and caches its six child views in the
		// tag; a recycled row takes them from there.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_edue_mystudent, null);
			holder.imageView_pai = (ImageView) convertView
					.findViewById(R.id.imageView_pai);
			holder.textView_Name = (TextView) convertView
					.findViewById(R.id.textView_Name);
			holder.imageView_touxiang = (CircleImageView) convertView
					.findViewById(R.id.imageView_touxiang);
			holder.imageView_shangsheng = (ImageView) convertView
					.findViewById(R.id.imageView_shangsheng);
			holder.textView_Score = (TextView) convertView
					.findViewById(R.id.textView_Score);
			holder.textView_sort = (TextView) convertView
					.findViewById(R.id.textView_sort);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rank strings "1" to "3" show the matching medal image and hide the number. Any other
		// rank, such as "4", hides the image and shows the string as text. Both branches set both
		// visibilities, so a recycled row is fully reset. A null rank throws NullPointerException
		// in the string switch.
		switch (list.get(position).getRanking()) {
		case "1":
			holder.imageView_pai
					.setImageResource(R.mipmap.gold_medal);
			holder.textView_sort.setVisibility(View.GONE);
			holder.imageView_pai.setVisibility(View.VISIBLE);
			break;
		case "2":
			holder.imageView_pai
					.setImageResource(R.mipmap.silver_medal);
			holder.textView_sort.setVisibility(View.GONE);
			holder.imageView_pai.setVisibility(View.VISIBLE);
			break;
		case "3":
			holder.imageView_pai
					.setImageResource(R.mipmap.bronze_medal);
			holder.textView_sort.setVisibility(View.GONE);
			holder.imageView_pai.setVisibility(View.VISIBLE);
			break;
		default:
			holder.textView_sort.setVisibility(View.VISIBLE);
			holder.imageView_pai
					.setVisibility(View.GONE);
			holder.textView_sort.setText(list.get(position).getRanking());
			break;
		}
		Tool.setImageHeader(holder.imageView_touxiang, list.get(position).getHaed_image());
		
		
		holder.textView_Name.setText(list.get(position).getStudent_name());
		// Listeners are replaced on every bind, so the captured position always belongs to the row
		// now shown. A name tap reports through imgClick, the same callback as an avatar tap.
		holder.textView_Name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imgClick.getClick(position);
			}
		});
		// State "1" shows the rise icon, "3" the down icon, and "2" or any other value the flat
		// icon.
		switch (list.get(position).getState()) {
		case "1":
			holder.imageView_shangsheng.setImageResource(R.mipmap.score_rise);
			break;
		case "2":
			holder.imageView_shangsheng.setImageResource(R.mipmap.score_ping);
			break;
		case "3":
			holder.imageView_shangsheng.setImageResource(R.mipmap.score_down);
			break;
		default:
			holder.imageView_shangsheng.setImageResource(R.mipmap.score_ping);
			break;
		}
		holder.textView_Score.setText(list.get(position).getScore());

		holder.imageView_touxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imgClick.getClick(position);
			}
		});

		// A score tap is reported separately through scoreClick with the same position.
		holder.textView_Score.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scoreClick.getClick(position);
			}
		});

		return convertView;
	}
	
	/**
	 * Public field that the owning screen sets; it is read only when a score is tapped.
	 */
	public OnScoreClick scoreClick;

	public interface OnScoreClick{
		void getClick(int p);
	}


	public final class ViewHolder {
		private ImageView imageView_pai;
		private CircleImageView imageView_touxiang;
		public TextView textView_Name;
		public ImageView imageView_shangsheng;
		public TextView textView_Score;
		private TextView textView_sort;
	}


	// ========按钮点击监听==========
	public OnImgClick imgClick;

	public interface OnImgClick{
		void getClick(int p);
	}
	

}
