/*
 * Shows a paged news list in a pull-to-refresh ListView, filled through Entity_Internet.list,
 * which delivers a JSONObject to handler. AddItemToContainer shows a progress dialog, records
 * whether this is a refresh or an append, and asks for mLoadDataCount items starting at the given
 * index. handler builds Internet objects from the "list" array, replaces or extends lists, and
 * switches between the list and the empty layout. Tapping a row opens Activity_InternetWeb for a
 * result, and on RESULT_OK the returned "praise" replaces that item's praise. A REPEAT status is
 * forwarded to Activity_Main_new.exit and followed by a Constant.EXIT_APP_ACTION broadcast.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.adapter.ListViewAdapter_Internet;
import com.app.jingyingba.db.SPreference;
import com.app.jingyingba.db.SQLOperateImpl;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Internet;
import com.app.jingyingba.entity.Internet;
import com.app.jingyingba.util.Constant;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.pullrefresh.PullToRefreshBase;
import com.app.jingyingba.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Activity_InternetList extends Activity_Base{

	private ListView mListView;

	private PullToRefreshListView mPullListView;

	private ListViewAdapter_Internet lvAdapter;

	private Button btn_Fresh;

	private LinearLayout ll_Empty;

	/**
	 * The adapter is given this same list instance, so changing it and then calling
	 * notifyDataSetChanged is how the rows get updated.
	 */
	private List<Internet> lists = new ArrayList<Internet>();// 总数据

	/**
	 * Set by AddItemToContainer and read by handler when the response arrives, to choose between
	 * replacing lists and appending to it.
	 */
	private boolean isDropDown = true;// 下拉还是上拉
	/**
	 * After each successful response this holds the number of items counted as shown, capped at
	 * lists.size().
	 */
	private int mCurIndex = 0;
	private final static int mLoadDataCount = 10;// 每次读取多少条数据进行显示

	/**
	 * Set when a row is tapped and read in onActivityResult, so the result updates the item that
	 * was opened.
	 */
	private int selectPos;
	private int requestCode = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_internetlist);
		initWtdget();
		// The first load is a refresh from index 0, which replaces lists.
		AddItemToContainer(0, true);
	}

	private void initWtdget() {
		ll_Empty = (LinearLayout) findViewById(R.id.emptyfb);
		btn_Fresh = (Button) findViewById(R.id.fresh);
		mPullListView = (PullToRefreshListView) findViewById(R.id.listView_Internet);
		btn_Fresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddItemToContainer(0, true);
			}
		});

		// 关闭上拉加载
		mPullListView.setPullLoadEnabled(false);
		// 开启滚动加载
		mPullListView.setScrollLoadEnabled(true);

		// Dividers, the adapter and the click listener are set on the inner ListView that the
		// pull-to-refresh wrapper holds.
		mListView = mPullListView.getRefreshableView();

		mListView.setDivider(new ColorDrawable(Color.parseColor("#e0e0e0")));// 设置分割线
		mListView.setDividerHeight(1);

		lvAdapter = new ListViewAdapter_Internet(this, lists);
		mListView.setAdapter(lvAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is the adapter's header, so news rows map to lists.get(position - 1).
				if (0 == position) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(Activity_InternetList.this, Activity_InternetWeb.class);
				// For example, tapping position 3 opens lists.get(2).
				selectPos = position - 1;
				intent.putExtra("url", lists.get(selectPos).getLink());
				intent.putExtra("id", lists.get(selectPos).getNews_id());
				intent.putExtra("praise", lists.get(selectPos).getPraise());
				// The "url", "id" and "praise" extras go to Activity_InternetWeb. The returned
				// praise is applied in onActivityResult.
				startActivityForResult(intent, requestCode);
			}
		});

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				AddItemToContainer(0, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// An append starts after the items already held. With 10 items the request is made
				// with i = 10, which AddItemToContainer sends as 11.
				AddItemToContainer(lists.size(), false);
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog opened by AddItemToContainer and the pull states are ended first, whatever
			// the response is.
			MyProgressDialog.getIntance(Activity_InternetList.this).dismissProgressDialog();
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			if (msg.obj == null) {
				ToastUtil.showMessage(Activity_InternetList.this, "服务器返回失败", null);
			} else {
				JSONObject json = (JSONObject) msg.obj;
				// Only "1010" is treated as success. Other statuses end up in the REPEAT, ERROR or
				// generic-failure branches below.
				if ("1010".equals(json.getString("status"))) {

					// 清除该类通知
					new SQLOperateImpl(Activity_InternetList.this).clearNoti("1001");

					JSONArray jsonObjs;
					try {
						jsonObjs = json.getJSONArray("list");
					} catch (Exception e) {
						ToastUtil.showMessage(Activity_InternetList.this, "返回格式错误", null);
						// A malformed response returns before showEmpty runs.
						return;
					}

					List<Internet> items = new ArrayList<Internet>();
					// A null "list" gives no items rather than an exception, so a refresh then
					// empties lists.
					for (int i = 0; jsonObjs != null && i < jsonObjs.size(); i++) {
						JSONObject object = (JSONObject) jsonObjs.get(i);

						Internet data = new Internet();
						data.setTitle(object.getString("title"));
						data.setType(object.getString("type"));
						data.setNews_id(object.getString("news_id"));
						data.setSource(object.getString("source"));
						data.setTime(object.getString("time"));
						data.setPraise(object.getString("praise"));
						data.setLink(object.getString("link"));

						List<String> content = new ArrayList<String>();
						JSONArray objs;
						// One malformed newsImage field drops the whole response, because the
						// method returns before lists is changed.
						try {
							objs = object.getJSONArray("newsImage");
						} catch (Exception e) {
							ToastUtil.showMessage(Activity_InternetList.this, "返回格式错误", null);
							return;
						}

						// Each image object adds its "newsImage_link" string to the item's image
						// list.
						for (int j = 0; objs != null && j < objs.size(); j++) {
							JSONObject obj = (JSONObject) objs.get(j);
							content.add(obj.getString("newsImage_link"));
						}
						data.setNewsImage(content);

						items.add(data);
					}

					// Worked example: a refresh returning 10 items gives lists.size() 10 and
					// currentCount 0+10 = 10, so mCurIndex becomes 10 and hasMoreData stays true.
					// A later append returning 0 items gives currentCount 20, capped to 10, and
					// hasMoreData false, which stops scroll loading.
					boolean hasMoreData = true;
					int currentCount;
					if (isDropDown) {
						lists.clear();
						lists.addAll(items);
						mCurIndex = 0;
						currentCount = mCurIndex + mLoadDataCount;
						hasMoreData = items == null || items.size() == 0 ? false : true;
						currentCount = currentCount >= lists.size() ? lists.size() : currentCount;
						mCurIndex = currentCount;
					} else {
						currentCount = mCurIndex + mLoadDataCount;
						hasMoreData = items == null || items.size() == 0 ? false : true;
						lists.addAll(items);
						currentCount = currentCount >= lists.size() ? lists.size() : currentCount;
						mCurIndex = currentCount;
					}

					lvAdapter.notifyDataSetChanged();
					// hasMoreData depends only on whether this response held any items, not on how
					// many were asked for.
					mPullListView.setHasMoreData(hasMoreData);
				} else if (EntityHeader.REPEAT.equals(json.getString("status"))) {

					// A REPEAT status sends message EXITLOGIN to Activity_Main_new.exit and then
					// broadcasts "EXIT".
					Message message = new Message();
					message.obj = json;
					message.what = Activity_Main_new.EXITLOGIN;
					(Activity_Main_new.exit).sendMessage(message);

					getApplicationContext().sendBroadcast(new Intent(Constant.EXIT_APP_ACTION));

				} else if (EntityHeader.ERROR.equals(json.getString("status"))) {
					ToastUtil.showMessage(Activity_InternetList.this, EntityHeader.ERROR_INFO,
							json.getString("info"));
				} else {
					ToastUtil.showMessage(Activity_InternetList.this, "获取失败", json.getString("info"));
				}
			}

			// Runs after every response except the malformed-format returns above.
			showEmpty();

		}
	};

	// 加载实现
	public void AddItemToContainer(int i, boolean type) {

		// 加载进度条
		MyProgressDialog.getIntance(this).displayProgressDialog("数据请求中......");

		// Recorded before the request so that handler can tell a refresh from an append.
		isDropDown = type;

		Entity_Internet entity_internet = new Entity_Internet();
		// The start argument is i + 1, so index 0 is sent as 1. Each request asks for
		// mLoadDataCount items and gives handler as the callback target.
		entity_internet.list(SPreference.getInstance().getString("token", ""), Tool.getImei(this),
				SPreference.getInstance().getString("role", ""), i + 1, mLoadDataCount, handler);
	}

	public void showEmpty() {
		// getCount includes the row at position 0 that the click handler skips, so a count of 1 or
		// less means there are no news items.
		if (mListView.getCount() <= 1) {
			mPullListView.setVisibility(View.GONE);
			ll_Empty.setVisibility(View.VISIBLE);

		} else {
			mPullListView.setVisibility(View.VISIBLE);
			ll_Empty.setVisibility(View.GONE);
		}
	}

	public void updateSingleView(int position, String praise) {
		// position indexes lists directly, without the header offset; it receives selectPos, which
		// already subtracts it.
		this.lists.get(position).setPraise(praise);
		lvAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK the returned intent must carry extras with a "praise" string, because they
		// are read without a check.
		if (resultCode == RESULT_OK) {
			int pos = this.selectPos;
			String praise = data.getExtras().getString("praise");
			updateSingleView(pos, praise);
		}
	}
}
