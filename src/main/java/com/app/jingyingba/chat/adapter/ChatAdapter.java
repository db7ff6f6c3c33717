/*
 * Binds chat messages to list rows, using a right-hand layout for messages whose questioner is "1"
 * and a left-hand one otherwise, then fills in the date, avatar, text or photo, and send status.
 * getViewTypeCount and getItemViewType tell the ListView there are two kinds of row, so a recycled
 * row is reused only with the matching layout. Clicks go to the activity's listener, while long
 * presses on text and taps on the failure icon go to the ReSendCallBack. updateItemData repaints
 * one message in place after its state changes, so the whole list does not have to be rebound.
 */
package com.app.jingyingba.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jingyingba.R;
import com.app.jingyingba.chat.Activity_Chat;
import com.app.jingyingba.chat.UrlUtils;
import com.app.jingyingba.chat.bean.Message;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 聊天列表：自己的消息（questioner 为 "1"）在右边，对方的在左边；本机发出的消息显示发送中/失败重发
 */
public class ChatAdapter extends BaseAdapter {
	private Context cxt;
	private List<Message> datas;
	private Activity_Chat.OnChatItemClickListener listener;
	private ListView listView;
	private ReSendCallBack callBack;
	/**
	 * Avatars show the default head while loading and on failure; photos show a loading drawable
	 * and an error drawable. Both are cached in memory and on disc.
	 */
	private DisplayImageOptions headOptions, photoOptions;

	public ChatAdapter(Context cxt, List<Message> datas, Activity_Chat.OnChatItemClickListener listener,
			ListView listView, ReSendCallBack callBack) {
		this.cxt = cxt;
		this.datas = datas;
		this.listener = listener;
		this.listView = listView;
		this.callBack = callBack;
		headOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head).cacheInMemory(true).cacheOnDisc(true).build();
		photoOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_load)
				.showImageOnFail(R.drawable.default_error).cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * The list reference is replaced rather than copied, so later changes to the passed list
	 * appear on the next redraw.
	 */
	public void refresh(List<Message> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	/** 只重绘这条消息在屏幕上的那一行 */
	public void updateItemData(Message message) {
		// A message's position is its index in datas, and header views shift the list rows, so
		// with one header message 5 is row 6. Rows that are off screen are skipped because they
		// are bound again when they scroll into view.
		int row = message.getPosition() + listView.getHeaderViewsCount();
		int first = listView.getFirstVisiblePosition();
		if (row >= first && row <= listView.getLastVisiblePosition()) {
			// getChildAt counts from the first visible row, so row minus first gives the child
			// index; rebinding that existing view updates it in place.
			getView(message.getPosition(), listView.getChildAt(row - first), listView);
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Must agree with the layout that getView inflates; type 1 is the right-hand layout.
		return "1".equals(datas.get(position).getQuestioner()) ? 1 : 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final ViewHolder holder;
		final Message data = datas.get(position);
		// A recycled view already keeps its child views in its tag, so findViewById runs only once
		// for each inflated row.
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(cxt).inflate(getItemViewType(position) == 1 ? R.layout.chat_item_list_right
					: R.layout.chat_item_list_left, null);
			holder.tv_date = (TextView) v.findViewById(R.id.chat_item_date);
			holder.img_avatar = (ImageView) v.findViewById(R.id.chat_item_avatar);
			holder.tv_chatcontent = (TextView) v.findViewById(R.id.chat_item_content_text);
			holder.img_chatimage = (ImageView) v.findViewById(R.id.chat_item_content_image);
			holder.progress = v.findViewById(R.id.chat_item_progress);
			holder.img_sendfail = v.findViewById(R.id.chat_item_fail);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.tv_date.setText(data.getTime());
		ImageLoader.getInstance().displayImage(data.getFromUserAvatar(), holder.img_avatar, headOptions);

		if (data.getType() == Message.MSG_TYPE_PHOTO) {
			holder.tv_chatcontent.setVisibility(View.GONE);
			holder.img_chatimage.setVisibility(View.VISIBLE);
			// 本机刚拍或选的图片是文件路径，服务器返回的是网址
			final String uri = data.getContent() != null && data.getContent().startsWith("/") ? "file://"
					+ data.getContent() : data.getContent();
			ImageLoader.getInstance().displayImage(uri, holder.img_chatimage, photoOptions);
			holder.img_chatimage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The photo listener receives the resolved uri, not the raw content.
					listener.onPhotoClick(position, uri);
				}
			});
		} else {
			holder.img_chatimage.setVisibility(View.GONE);
			holder.tv_chatcontent.setVisibility(View.VISIBLE);
			UrlUtils.handleText(holder.tv_chatcontent, data.getContent());
			holder.tv_chatcontent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onTextClick(position);
				}
			});
			holder.tv_chatcontent.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					callBack.longClick((TextView) v);
					return true;
				}
			});
		}

		// Rows whose layout has no progress view skip all send-status handling.
		if (holder.progress != null) {
			// Progress shows only for locally sent messages that are still sending, and the
			// failure icon only for those that failed. Both are set on every bind because recycled
			// rows keep the previous message's visibility.
			holder.progress.setVisibility(data.getIsSend() && data.getState() == Message.MSG_STATE_SENDING ? View.VISIBLE
					: View.GONE);
			holder.img_sendfail.setVisibility(data.getIsSend() && data.getState() == Message.MSG_STATE_FAIL ? View.VISIBLE
					: View.GONE);
			holder.img_sendfail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the position stored in the message, not the adapter's position
					// argument.
					callBack.send(data.getPosition());
				}
			});
		}
		return v;
	}

	/**
	 * Child views of one row, cached as that row's tag.
	 */
	static class ViewHolder {
		TextView tv_date;
		ImageView img_avatar;
		TextView tv_chatcontent;
		ImageView img_chatimage;
		View progress;
		View img_sendfail;
	}

	/** 重发失败的消息（tag 为消息在列表中的位置）；长按文字 */
	public interface ReSendCallBack {
		void send(int tag);

		void longClick(TextView tv);
	}
}
