/*
 * Shows a paged, pull-to-refresh list of messages from the server and opens a detail screen for a
 * tapped row. A load starts in AddItemToContainer, which shows the host activity's progress bar
 * and passes the fragment's handler to Entity_Message. handleMessage parses the reply into
 * MessageLA items. It then either replaces the shared lists (pull-down) or appends to it
 * (pull-up), and notifies the adapter that wraps that same list. A broadcast receiver, registered
 * in onCreateView and unregistered in onDestroy, only reveals the new-message bar. The public
 * static instance and isForeground fields are set from this fragment's lifecycle.
 */
package com.app.jingyingba.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.activity.Activity_EduESubScore;
import com.app.jingyingba.activity.Activity_Main_new;
import com.app.jingyingba.activity.Activity_MsgDetail;
import com.app.jingyingba.activity.Activity_Scan;
import com.app.jingyingba.adapter.ListViewAdapter_Message;
import com.app.jingyingba.db.SQLOperateImpl;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Message;
import com.app.jingyingba.entity.Internet;
import com.app.jingyingba.entity.MessageLA;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.pullrefresh.PullToRefreshBase;
import com.app.jingyingba.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Fragment_Message extends Fragment implements View.OnClickListener
{
	public static final int FRAGMENT_MSG = 1;
	/**
	 * Page size: each request asks for this many items, and mCurIndex moves forward by at most
	 * this much per reply.
	 */
	private static final int mLoadDataCount = 10;// 每次加载数量
	public static final String MESSAGELIST_RECEIVED_ACTION = "MESSAGELIST_RECEIVED_ACTION";
	/**
	 * True only between onResume and onPause.
	 */
	public static boolean isForeground = false;
	private PullToRefreshListView mPullListView;
	private RelativeLayout rl_NewMessage;
	private Button btn_Fresh;
	private ListView mListView;
	private ListViewAdapter_Message lvAdapter;
	private LinearLayout ll_Empty;
	// 消息推送接收器
	private MessageReceiver mMessageReceiver;
	
	/**
	 * Set by AddItemToContainer but read only when a reply arrives: true replaces the list, false
	 * appends to it. If two loads overlap, the later call's value applies to both replies.
	 */
	private boolean isDropDown = true;
	/**
	 * Passed by reference to lvAdapter, so any change here shows on screen after
	 * notifyDataSetChanged.
	 */
	private List<MessageLA> lists = new ArrayList<MessageLA>();
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Recomputed after each reply as min(previous + 10, size) (or min(10, size) on pull-down). The
	 * pull-up offset comes from lists.size(), not from this field.
	 */
	private int mCurIndex = 0;// 数据列表末尾位置
	
	private ImageView not_data;

	private Intent intent;
	private TextView MsgScan;
	private TextView Photos;

	/**
	 * Assigned to this fragment at the end of onCreateView.
	 */
	public static Fragment_Message instance = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_message, null);
		registerMessageReceiver();// 注册消息推送接收器
		// One Intent is reused for every row click; each click overwrites its target class and
		// extras.
		intent = new Intent();
		not_data = (ImageView) view.findViewById(R.id.not_data);
		// Stays hidden until showEmpty decides from the list count.
		not_data.setVisibility(View.GONE);
		MsgScan = (TextView) view.findViewById(R.id.msg_scan);
		MsgScan.setOnClickListener(this);
		Photos = (TextView) view.findViewById(R.id.msg_photots);
		Photos.setOnClickListener(this);
		rl_NewMessage = (RelativeLayout) view.findViewById(R.id.NewMessage);
		ll_Empty = (LinearLayout) view.findViewById(R.id.emptyfb);
		mPullListView = (PullToRefreshListView) view.findViewById(R.id.listView_Message);
		mPullListView.setPullLoadEnabled(false);
		// More data is loaded by scrolling to the bottom, not by a pull-up gesture.
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(new ColorDrawable(Color.parseColor("#F2F2F2")));
		mListView.setDividerHeight(55);
		lvAdapter = new ListViewAdapter_Message(getActivity(), lists);
		mListView.setAdapter(lvAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
			{
				intent.setClass(getActivity(), Activity_MsgDetail.class);
				Bundle bundle = new Bundle();
				// The row's MessageLA is sent as a Serializable along with its index;
				// updateSingleView expects such an index to clear that row's red flag.
				bundle.putSerializable("message", lists.get(position));
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
		// 设置下拉刷新和上拉加载监听
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Offset 0 requests from the first item and marks the reply as a replacement of
				// the whole list.
				AddItemToContainer(0, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Appends after the rows already loaded rather than replacing them.
				AddItemToContainer(lists.size(), false);
			}
		});
		setLastUpdateTime();
		// Sets the initial refresh label, then requests the first page.
		AddItemToContainer(0, true);
		instance = this;
		SharedPreferences sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		// Photos is made visible only when role is non-empty and not "S"; otherwise it keeps its
		// layout visibility.
		if(!"".equals(sp.getString("role",""))&&!"S".equals(sp.getString("role",""))){
			Photos.setVisibility(View.VISIBLE);		
		}
		return view;
	}

	/**
	 * 点击刷新
	 * 
	 * @param view
	 */
	public void clickFresh(View view)
	{
		// Reloads from the first page, the same as a pull-down.
		AddItemToContainer(0, true);
	}

	@Override
	public void onResume()
	{
		isForeground = true;
		// Clears every push notification each time this fragment resumes.
		JPushInterface.clearAllNotifications(getActivity());
		Log.e("YK", "Fragment_msg  onResume");
		super.onResume();
	}

	@Override
	public void onPause()
	{
		isForeground = false;
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		// Pairs with the registration made in onCreateView.
		getActivity().unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	public void updateSingleView(int position){
		// position must be a valid index into lists, or get throws IndexOutOfBoundsException.
		lists.get(position).setRed_flag("0");
		// 更新界面数据
		lvAdapter.notifyDataSetChanged();
	}
	public void AddItemToContainer(int count, boolean type)
	{
		((Activity_Main_new) getActivity()).showProgressBar("数据请求中......");
		isDropDown = type;
		SharedPreferences sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		Entity_Message entity_message = new Entity_Message();
		// start_num is the 1-based position of the first item wanted: a fetch at offset count asks
		// from item count + 1, so a pull-up with 20 loaded rows asks for items 21 to 30.
		entity_message.msgList(sp.getString("token", ""), Tool.getImei(getActivity()), sp.getString("role", ""), count + 1, mLoadDataCount,sp.getString("institutions_id", ""), handler);
	}

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// A reply may arrive after the fragment is detached; then nothing is touched, not even
			// the progress bar.
			if (getActivity() == null)
			{
				return;
			}
			((Activity_Main_new) getActivity()).closeProgressBar();
			// A failed load ends the pull too, so it can be pulled again.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			// A null obj means the request itself failed.
			if (msg.obj == null)
			{
				ToastUtil.showMessage(getActivity(), "服务器返回失败", null);
			}
			else
			{
				JSONObject json = (JSONObject) msg.obj;
				Log.e("YK", "得到消息数据：" + json.toString());

				// "1010" is the success status. Only this branch changes the list.
				if ("1010".equals(json.getString("status")))
				{
					// On success, clearNoti("1001") is called and the new-message bar is hidden
					// before parsing starts.
					new SQLOperateImpl(getActivity()).clearNoti("1001");
					rl_NewMessage.setVisibility(View.GONE);
					List<MessageLA> items = new ArrayList<MessageLA>();
					JSONArray jsonObjs = null ;
					try
					{
						jsonObjs = json.getJSONArray("list");
					}
					catch (Exception e1)
					{
						// A missing or malformed list aborts the whole reply. The list stays as it
						// was, and neither setLastUpdateTime nor showEmpty runs.
						ToastUtil.showMessage(getActivity(), "返回格式错误", null);
						return;
					}
					// A null list is treated as an empty page.
					for (int i = 0; jsonObjs != null && i < jsonObjs.size(); i++)
					{
						JSONObject object = (JSONObject) jsonObjs.get(i);
						MessageLA data = new MessageLA();
						data.setMessager(object.getString("messager"));
						data.setDate(object.getString("date"));
						data.setGourl(object.getString("goto"));
						data.setRed_flag(object.getString("red_flag"));
						data.setTitle(object.getString("title"));
						data.setMessage_id(object.getString("message_id"));
						data.setMessage_type(object.getString("message_type"));
						// For "news" items, content is a JSON string parsed into an Internet
						// object. For any other type, content is stored as the raw string.
						if("news".equals(data.getMessage_type())){
							JSONObject object_Internet = JSONObject.parseObject(object.getString("content"));
							Internet inter = new Internet();
							inter.setTitle(object_Internet.getString("title"));
							inter.setType(object_Internet.getString("type"));
							inter.setNews_id(object_Internet.getString("news_id"));
							inter.setSource(object_Internet.getString("source"));
							inter.setTime(object_Internet.getString("time"));
							inter.setPraise(object_Internet.getString("praise"));
							inter.setLink(object_Internet.getString("link"));
							List<String> content = new ArrayList<String>();
							JSONArray objs = null ;
							try
							{
								objs = object_Internet.getJSONArray("newsImage");
							}
							catch (Exception e1)
							{
								// A bad newsImage field aborts the whole reply, discarding every
								// item parsed so far.
								ToastUtil.showMessage(getActivity(), "返回格式错误", null);
								return;
							}
							for(int k = 0 ; objs != null && k<objs.size();k++){
								JSONObject js = (JSONObject) objs.get(k);
								content.add(js.getString("newsImage_link"));
							}
							inter.setNewsImage(content);		
							data.setInternet(inter);
						}else{
							data.setContent(object.getString("content"));
						}
						items.add(data);
					}
					// Only an empty page turns off further loading; a short page leaves it on.
					// With 25 rows and a reply of 3, the list holds 28, the next scroll requests
					// from 29, and only an empty reply then sets this false.
					boolean hasMoreData = true;
					if (isDropDown)
					{
						rl_NewMessage.setVisibility(View.GONE);
						// Pull-down discards every loaded row before adding the new page.
						lists.clear();
						lists.addAll(items);
						mCurIndex = 0;// 重置列表末尾数量
						int end = mCurIndex + mLoadDataCount;
						if (items == null || items.size() == 0)
						{
							hasMoreData = false;
						}
						// With 4 items returned, end = 0 + 10 is capped to 4.
						if (end >= lists.size())
						{
							end = lists.size();
						}
						mCurIndex = end;
					}
					else
					{
						// 数据源添加 不重置
						int end = mCurIndex + mLoadDataCount;
						if (items == null || items.size() == 0)
						{
							hasMoreData = false;
						}
						lists.addAll(items);// 总的数据源增加
						if (end >= lists.size())
						{
							end = lists.size();
						}
						mCurIndex = end;// 更新
					}
					lvAdapter.notifyDataSetChanged();// 更新界面数据
					mPullListView.setHasMoreData(hasMoreData);
					// 设置刷新时间显示
					setLastUpdateTime();
				}
				else if (EntityHeader.REPEAT.equals(json.getString("status")))
				{
					Message message = new Message();
					message.obj = json;
					message.what = Activity_Main_new.EXITLOGIN;
					// A REPEAT status is forwarded to the main activity's exit handler with what =
					// EXITLOGIN instead of being shown here.
					Activity_Main_new.exit.sendMessage(message);
				}
				else if (EntityHeader.ERROR.equals(json.getString("status")))
				{
					// ERROR shows the fixed error text together with the server's info field.
					ToastUtil.showMessage(getActivity(), EntityHeader.ERROR_INFO, json.getString("info"));
				}
				else
				{
					ToastUtil.showMessage(getActivity(), "获取失败", json.getString("info"));
				}
			}
			// Runs after every outcome except the early returns above.
			showEmpty();
		}
	};

	private void setLastUpdateTime()
	{
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time)
	{
		if (0 == time)
		{
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	public void showEmpty()
	{

		// Counts the ListView's rows rather than lists, and treats a count of 1 or less as empty.
		if (mListView.getCount() <= 1)
		{
			ll_Empty.setVisibility(View.VISIBLE);
			not_data.setVisibility(View.VISIBLE);
		}
		else
		{
			ll_Empty.setVisibility(View.GONE);
			not_data.setVisibility(View.GONE);

		}
	}

	/**
	 * 有消息提醒，要加载
	 */
	public void showNewMessage()
	{
		// Shows the new-message bar; only a reload or clickDismiss hides it again.
		if (rl_NewMessage.getVisibility() == View.GONE)
		{
			rl_NewMessage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏红条
	 * 
	 * @param view
	 */
	public void clickDismiss(View view)
	{
		rl_NewMessage.setVisibility(View.GONE);
	}

	/**
	 * 注册消息推送接收器
	 */
	public void registerMessageReceiver()
	{
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The push receiver's new-message broadcast shows the new-message bar; the list itself is
		// reloaded only by a refresh.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(Activity_Main_new.MESSAGE_RECEIVED_ACTION);
		getActivity().registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Any broadcast matching the filter shows the bar; the intent's contents are ignored.
			rl_NewMessage.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.msg_scan:
				Intent intent = new Intent(getActivity(), Activity_Scan.class);
				startActivity(intent);
				break;
			case R.id.msg_photots:
				Intent intent1 = new Intent(getActivity(), Activity_EduESubScore.class);
				// The "type" extra "msg" is passed to Activity_EduESubScore.
				intent1.putExtra("type", "msg");
				startActivity(intent1);
				break;
			default:
				break;
		}
	}
}
