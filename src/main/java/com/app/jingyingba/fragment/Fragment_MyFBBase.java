/*
 * Shows a paged list of feedback entries fetched from the server for one type, with pull-down
 * refresh, scroll-to-bottom loading and an empty-state panel. Every load goes through
 * AddItemToContainer, which sends stored credentials, the type from setType and a start position
 * to Entity_FeedBack. The reply returns on handler, which parses the history array, replaces or
 * extends lists, refreshes the adapter and toggles the empty panel. The isDropDown field carries
 * the load mode from request to reply, so only one request should be in flight at a time. A load
 * asked for before the fragment is attached is remembered in mLoadPending and run at the end of
 * onCreateView.
 */
package com.app.jingyingba.fragment;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.activity.Activity_Login;
import com.app.jingyingba.activity.FgActivity_Base;
import com.app.jingyingba.adapter.SampleTextListAdapter;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_FeedBack;
import com.app.jingyingba.entity.FeedBack;
import com.app.jingyingba.util.Constant;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.pullrefresh.PullToRefreshBase;
import com.app.jingyingba.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Fragment_MyFBBase extends Fragment {
	/** 每页加载的数量 */
	private static final int mLoadDataCount = 10;
	/** 是否选择刷新 */
	private boolean isDropDown = true;
	/** 查找类型 */
	private String type;
	/**
	 * Backing rows shared with lvAdapter. A refresh clears it and a load-more appends to it, and
	 * its size decides where the next load-more starts.
	 */
	private List<FeedBack> lists = new ArrayList<FeedBack>();
	private SampleTextListAdapter lvAdapter;
	private ListView mListView; // 内部的listview
	/** 显示"没有反馈"的信息*/
	private LinearLayout ll_Empty;
	/** 重新加载*/
	private Button btn_Fresh;
	private PullToRefreshListView mPullListView; // 带刷新功能的listview
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Count of rows accounted for after each successful reply, capped at lists.size(). For
	 * example, after a refresh that returns 7 rows it becomes 7, not 10.
	 */
	private int mCurIndex = 0;
	/** 标签在附加到界面前就被设为可见时，首次加载推迟到 onCreateView */
	private boolean mLoadPending;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myfbbase, container,
				false);
		ll_Empty=(LinearLayout) view.findViewById(R.id.emptyfb);
		btn_Fresh=(Button) view.findViewById(R.id.fresh);
		btn_Fresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads from the first row and replaces the whole list, the same as a pull-down.
				AddItemToContainer(0, true);
			}
		});
		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.listView_Information);
		// Pull-up gesture loading is turned off, so loading more relies on the scroll-to-bottom
		// mode set next.
		mPullListView.setPullLoadEnabled(false);
		// 设置底部自动加载
		mPullListView.setScrollLoadEnabled(true);
		/** ListView */
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(new ColorDrawable(Color.parseColor("#F2F2F2")));
		mListView.setDividerHeight(20);
		lvAdapter = new SampleTextListAdapter(getActivity(), lists);

		mListView.setAdapter(lvAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
									int position, long id) {
			}
		});
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				AddItemToContainer(0, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Continues after the rows already held. With 10 rows, count is 10 and the request
				// asks the server to start at 11.
				AddItemToContainer(lists.size(), false);
			}
		});


		// 设置最后更新时间
		setLastUpdateTime();
		// Runs the load that AddItemToContainer deferred because there was no activity yet. It
		// comes after every view is set up, because the reply handler touches mPullListView,
		// mListView and ll_Empty.
		if (mLoadPending) {
			mLoadPending = false;
			AddItemToContainer(0, true);
		}
		return view;
	}

	/**
	 * 添加列表数据
	 *
	 * @param isDropDown
	 */
	public void AddItemToContainer(int count, boolean isDropDown) {
		// Without an activity there are no preferences or dialog to use, so the request is only
		// flagged here and replayed by onCreateView.
		if (getActivity() == null) {
			mLoadPending = true;
			return;
		}
		MyProgressDialog.getIntance(getActivity()).displayProgressDialog("\u6570\u636e\u8bf7\u6c42\u4e2d......");
		// Stored for handler, which reads it when the reply arrives to choose between replacing
		// and appending.
		this.isDropDown = isDropDown;
		SharedPreferences sp=getActivity().getSharedPreferences("user",Activity.MODE_PRIVATE);
		//count 查找开始位置.
		Entity_FeedBack entity_feedBack = new Entity_FeedBack();
		// count is zero-based but the request takes a one-based start, hence count + 1. Missing
		// preference values are sent as empty strings.
		entity_feedBack.myFeedBack(
				sp.getString("token",""), Tool.getImei(getActivity()),
				sp.getString("role", ""), getType(),
				count + 1, mLoadDataCount, sp.getString("institutions_id", ""),handler);
	}

	/**
	 * 处理反馈列表请求的返回结果
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the fragment is detached is dropped and leaves the views
			// untouched.
			if (getActivity() == null) {
				return;
			}
			// Dismissed first so the dialog and the pull close on every outcome, including the
			// early return on a bad "history" field.
			MyProgressDialog.getIntance(getActivity()).dismissProgressDialog();
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			if (msg.obj == null) {
				ToastUtil.showMessage(getActivity(),"\u670d\u52a1\u5668\u8fd4\u56de\u5931\u8d25",null);
			} else {
				JSONObject json = (JSONObject) msg.obj;
				Log.e("YK","\u6211\u7684\u53cd\u9988:"+json.toString());
				// Status 1010 is the only status that changes the list. The other branches only
				// report the result or force a new login.
				if ("1010".equals(json.getString("status"))) {
					// 成功获取到数据
					JSONArray jsonObjs;
					try {
						 jsonObjs=json.getJSONArray("history");
					}catch (Exception e){
						ToastUtil.showMessage(getActivity(),"\u8fd4\u56de\u683c\u5f0f\u9519\u8bef",null);
						return;
					}
					// 需要添加的数据
					List<FeedBack> items = new ArrayList<FeedBack>();
					// 本次没有返回数据时，不再继续拉取
					boolean isHaveMoreData = true;
					// A null history array gives an empty items list, which is then treated as
					// having no more data.
					for(int i=0;jsonObjs!=null&&i<jsonObjs.size();i++){
						JSONObject object=(JSONObject) jsonObjs.get(i);
						FeedBack data=new FeedBack();
						data.setDate(object.getString("date"));
						data.setContent(object.getString("content"));
						// 内容较长时显示3行
						if(object.getString("content").length()>=54){
							data.setLines(3);
						}
						items.add(data);
					}
					// 下拉刷新
					if (isDropDown) {
						// A refresh discards every earlier row. If the history parse above fails,
						// the return happens before this point, so the old rows stay.
						lists.clear();
						// 服务器请求更新数据
						lists.addAll(items);
						mCurIndex = 0;
						int addCount = mCurIndex + mLoadDataCount;
						// An empty page turns off further loading, while a full or partial page
						// leaves it on.
						if(null==items||items.size()==0){
							isHaveMoreData=false;
						}
						// Clamp example: a refresh that returns 4 rows gives addCount 10, which is
						// cut to 4.
						if (addCount >= lists.size()) {
							addCount = lists.size();
						}
						mCurIndex = addCount;
					}
					// 上拉滚动加载更多
					else {
						// 　加载操作
						int addCount = mCurIndex + mLoadDataCount;
						if(null==items||items.size()==0){
							isHaveMoreData=false;
						}
						lists.addAll(items);
						if (addCount >= lists.size()) {
							addCount = lists.size();
						}
						mCurIndex = addCount;
					}
					lvAdapter.notifyDataSetChanged();
					// Tells the pull list whether the footer should keep loading. This is false
					// after any empty page, in either mode.
					mPullListView.setHasMoreData(isHaveMoreData);

					setLastUpdateTime();
				}else if(EntityHeader.REPEAT.equals((json.getString("status")))){
					ToastUtil.showMessage(getActivity(),
							EntityHeader.REPEAT_INFO,json.getString("info"));
					Intent intent =new Intent(getActivity(),Activity_Login.class);
					startActivity(intent);
					SharedPreferences sp = getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor =sp.edit();
					editor.clear().commit();
					((FgActivity_Base)getActivity()).myExit();//关闭所有activity
					getActivity().getApplicationContext().sendBroadcast(new Intent(Constant.EXIT_APP_ACTION));
				}else if (EntityHeader.ERROR.equals(json.getString("status"))) {
					ToastUtil.showMessage(getActivity(),
							EntityHeader.ERROR_INFO,json.getString("info"));
				} else {
					ToastUtil.showMessage(getActivity(),"\u83b7\u53d6\u5931\u8d25",json.getString("info"));
				}
			}
			// Runs on every path except the history parse failure, so the empty panel matches the
			// current list.
			showEmpty();

		}
	};

	private String formatDateTime(long time) {
		// Zero is treated as no time and gives an empty label.
		if (0 == time) {
			return "";
		}

		// Formats as month-day hour:minute in the default locale and time zone.
		return mDateFormat.format(new Date(time));
	}

	/**
	 * Stamps the pull header with the current time. It is called when the views are built and
	 * after each successful reply.
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	/**
	 * Must be set before a load, because AddItemToContainer sends getType() as the query type.
	 */
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}

	public void showEmpty() {
		// 列表项数不超过1时视为没有数据
		if(mListView.getCount()<=1) {
			mPullListView.setVisibility(View.GONE);
			ll_Empty.setVisibility(View.VISIBLE);
		} else{
			mPullListView.setVisibility(View.VISIBLE);
			ll_Empty.setVisibility(View.GONE);
		}
	}
}
