/*
 * Shows the signed-in user's profile header and a paged list of questions. onCreate asks
 * Entity_UserInfo for homepage data. When that reply succeeds, it sets the name, avatar and type
 * (2 or 3), and then initListView builds the pull-to-refresh list and loads the first page. The
 * type decides which list request is sent, and what the adapter and the detail screen receive. All
 * replies come to one handler, which branches on msg.what and first closes the shared progress
 * dialog.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.adapter.ListViewAdapter_Quiz;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Quiz;
import com.app.jingyingba.entity.Entity_UserInfo;
import com.app.jingyingba.entity.Mentor;
import com.app.jingyingba.util.Constant;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.pullrefresh.PullToRefreshBase;
import com.app.jingyingba.view.pullrefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//我的
public class Activity_HomePage extends Activity_Base {
	// listView
	private static final int mLoadDataCount = 10;// 每次请求的数据条数
	private PullToRefreshListView mPullListView;// 下拉刷新框架
	private ListView mListView;
	public ListViewAdapter_Quiz lvAdapter;
	/**
	 * The same instance is given to the adapter, so changing it and calling notifyDataSetChanged
	 * refreshes the rows.
	 */
	public List<Mentor> lists = new ArrayList<>();// 数据List
	/**
	 * Records which kind of request is pending, so the list reply knows whether to replace the
	 * rows or append to them.
	 */
	private boolean isDropDown = true;// true代表下拉刷新，false代表上拉加载
	/**
	 * Rows loaded so far, capped at the list size after each reply.
	 */
	private int mCurIndex = 0;// 已加载的条目数

	private ImageView img_Head;
	private TextView tv_Name;
	private TextView tv_Experts;
	private TextView tv_Status;
	private TextView tv_Experience;
	/**
	 * Stays 0 until the homepage reply sets it.
	 */
	private int type;//2：实战指点  3：导师门诊

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);

		sp = getSharedPreferences("user", MODE_PRIVATE);
		editor = sp.edit();

		initWidget();

		getInfo();
	}

	private void initWidget() {
		img_Head = (ImageView) findViewById(R.id.imageView_Head);
		tv_Name = (TextView) findViewById(R.id.textView_Name);
		tv_Experts = (TextView) findViewById(R.id.textView_Experts);
		tv_Status = (TextView) findViewById(R.id.textView_Status);tv_Status.setVisibility(View.GONE);
		tv_Experience = (TextView) findViewById(R.id.textView_Experience);
	}

	private void initListView() {
		// 初始化 Listview
		mPullListView = (PullToRefreshListView) findViewById(R.id.listView);
		mPullListView.setPullLoadEnabled(false);// 上拉加载关闭
		mPullListView.setScrollLoadEnabled(true);// 滚动到底自动加载开启

		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(new ColorDrawable(Color.parseColor("#E4E4E4")));
		mListView.setDividerHeight(1);

		// 初始化适配器
		lvAdapter = new ListViewAdapter_Quiz(this, lists,type);
		mListView.setAdapter(lvAdapter);

		// 条目点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(Activity_HomePage.this, Activity_QuizDetail.class);
				intent.putExtra("question_id",lists.get(position).getQuestion_id());
				intent.putExtra("type",type);
				intent.putExtra("question_state",lists.get(position).getQuestion_state());
				switch (type){
					// For type 2 the detail screen gets the item's questioner; for type 3 it gets
					// the literal "我" (me).
					case 2:intent.putExtra("questioner",lists.get(position).getQuestioner());
						break;
					case 3:intent.putExtra("questioner","我");
						break;
				}
				startActivity(intent);
			}
		});

		// 设置监听器
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						AddItemToContainer(0, true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载
						AddItemToContainer(lists.size(), false);
					}

				});

		// 自动加载一次
		AddItemToContainer(0, true);
	}

	private void getInfo() {
		Entity_UserInfo entity_userInfo = new Entity_UserInfo();
		entity_userInfo.homePage(sp.getString("token", ""),Tool.getImei(this),sp.getString("role",""),handler);
	}

	/**
	 * count is a zero-based offset, but the server gets count + 1. For example, with 10 rows
	 * loaded, the request starts at 11 and asks for 10 more. The boolean parameter hides the field
	 * named type, so the switch uses this.type. For any type other than 2 or 3, no request is
	 * sent.
	 */
	public void AddItemToContainer(final int count, boolean type) {
		isDropDown = type;

		MyProgressDialog.getIntance(Activity_HomePage.this).displayProgressDialog("数据请求中......");

		SharedPreferences sp = this.getSharedPreferences("user", MODE_PRIVATE);

		switch (this.type){
			case 2://实战指点
				Entity_Quiz entity_quiz_answer = new Entity_Quiz();
				entity_quiz_answer.answerList(sp.getString("token", ""),Tool.getImei(this), sp.getString("role", ""), count + 1, mLoadDataCount, handler);
				break;
			case 3://导师门诊
				Entity_Quiz entity_quiz = new Entity_Quiz();
				entity_quiz.quizList(sp.getString("token", ""),Tool.getImei(this), sp.getString("role",""), count + 1, mLoadDataCount, handler);
				break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, so the dialog shown by AddItemToContainer also closes on a
			// failed or empty reply.
			MyProgressDialog.getIntance(Activity_HomePage.this).dismissProgressDialog();

			switch (msg.what) {
				case EntityHeader.app_personal_homepage:
					if (msg.obj == null) {
						ToastUtil.showMessage(Activity_HomePage.this, "头像上传失败", null);
					} else {
						JSONObject json = (JSONObject) msg.obj;
						if ("1010".equals(json.getString("status"))) {
							ImageLoader.getInstance().displayImage(json.getString("header_image"), img_Head,
									new DisplayImageOptions.Builder()
											.showImageOnLoading(R.drawable.default_head)
											.showImageOnFail(R.drawable.default_head).cacheInMemory(true)
											.cacheOnDisc(true).considerExifParams(true).build());

							tv_Name.setText(json.getString("name"));

							// "1" marks an expert: type 2, with the experience text and the
							// experts label shown. Any other value means type 3, and both are
							// hidden.
							if("1".equals(json.getString("experts_type"))){
								type = 2;
								tv_Experience.setText(json.getString("skills_experience"));
								tv_Experts.setVisibility(View.VISIBLE);
							}else{
								type = 3;
								tv_Experience.setVisibility(View.GONE);
								tv_Experts.setVisibility(View.GONE);
							}
							// Runs on every successful reply of kind app_personal_homepage, so each call rebinds
							// views and listeners and triggers a fresh first page.
							initListView();
						} else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
							Message message = new Message();
							message.obj = json;
							message.what = Activity_Main_new.EXITLOGIN;
							// REPEAT is passed to Activity_Main_new as message EXITLOGIN before this
							// screen exits.
							Activity_Main_new.exit.sendMessage(message);
							myExit();
						} else if (EntityHeader.ERROR.equals(json.getString("status"))) {
							ToastUtil.showMessage(Activity_HomePage.this, EntityHeader.ERROR_INFO,
									json.getString("info"));
						} else {
							ToastUtil.showMessage(Activity_HomePage.this, "上传失败", json.getString("info"));
						}
					}
					break;
				case EntityHeader.app_question_list:
				// app_question_list and app_myanswer_list are the list replies; both are parsed the same way, and whatever they
				// hold, they end the pull states.
				case EntityHeader.app_myanswer_list:
					// Both pull states are ended whichever direction started the request, and
					// before any check that could fail.
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					if (msg.obj == null) {
						ToastUtil.showMessage(Activity_HomePage.this, "服务器返回失败", null);
					} else {
						JSONObject json = (JSONObject) msg.obj;
						if ("1010".equals(json.getString("status"))) {
							JSONArray jsonObjs;
							try {
								// A missing or badly formed question_list gives a toast, and break
								// leaves the switch with the rows unchanged.
								jsonObjs = json.getJSONArray("question_list");
							} catch (Exception e) {
								ToastUtil.showMessage(Activity_HomePage.this, "返回格式错误", null);
								break;
							}

							List<Mentor> items = new ArrayList<>();

							// Each element becomes one Mentor, with its fields read as strings.
							for (int i = 0; i < jsonObjs.size(); i++) {
								JSONObject object = (JSONObject) jsonObjs.get(i);

								Mentor mentor = new Mentor();
								mentor.setQuestion_content(object.getString("question_content"));
								mentor.setQuestion_state(object.getString("question_state"));

								mentor.setQuestion_id(object.getString("question_id"));
								mentor.setSubmit_time(object.getString("submit_time"));
								mentor.setReply_number(object.getString("reply_number"));
								mentor.setRed_flag(object.getString("red_flag"));
								mentor.setQuestion_type(object.getString("question_type"));
								mentor.setQuestioner(object.getString("questioner"));
								mentor.setQuestioner_image(object.getString("questioner_image"));
								items.add(mentor);
							}

							boolean hasMoreData = true;

							// A pull-down replaces the rows. For example, 7 items give end = min(0
							// + 10, 7) = 7. An append adds to the rows. For example, with
							// mCurIndex 10 and 4 new items there are 14 rows, and end 20 is capped
							// to 14.
							if (isDropDown) {// 下拉刷新
								lists.clear();
								lists.addAll(items);

								mCurIndex = 0;
								int end = mCurIndex + mLoadDataCount;
								// Only an empty page sets hasMoreData to false. A short page that
								// is not empty leaves it true, so loading stops only after a
								// request that returns nothing.
								if (items == null || items.size() == 0) {
									hasMoreData = false;
								}
								if (end >= lists.size()) {
									end = lists.size();
								}
								mCurIndex = end;
							} else {

								int end = mCurIndex + mLoadDataCount;
								if (items == null || items.size() == 0) {
									hasMoreData = false;
								}
								lists.addAll(items);

								if (end >= lists.size()) {
									end = lists.size();
								}
								mCurIndex = end;
							}

							lvAdapter.notifyDataSetChanged();

							mPullListView.setHasMoreData(hasMoreData);
						} else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
							Message message = new Message();
							message.obj = json;
							message.what = Activity_Main_new.EXITLOGIN;
							// In the list branch, REPEAT also broadcasts EXIT_APP_ACTION through
							// the application context, instead of calling myExit as the homepage
							// branch does.
							Activity_Main_new.exit.sendMessage(message);
							Activity_HomePage.this.getApplicationContext().sendBroadcast(new Intent(Constant.EXIT_APP_ACTION));
						} else if (EntityHeader.ERROR.equals(json.getString("status"))) {
							ToastUtil.showMessage(Activity_HomePage.this, EntityHeader.ERROR_INFO,
									json.getString("info"));
						} else {
							ToastUtil.showMessage(Activity_HomePage.this, "获取失败", json.getString("info"));
						}
					}
					break;
			}
		}
	};
}
