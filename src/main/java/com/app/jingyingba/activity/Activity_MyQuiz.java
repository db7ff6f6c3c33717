/*
 * Lists the questions the current user has asked in a pull-to-refresh list that loads pages of
 * ten. AddItemToContainer sends a red-flag request through Entity_MentorRed and a page request
 * through Entity_Quiz, and both reply to the shared handler. The handler routes
 * app_question_reddot to the first case and parses every other what as a page of questions. A
 * pull-down or the refresh button reloads from position 1 and replaces lists; scrolling to the end
 * requests the rows after lists.size() and appends them. clickAdd opens Activity_Quiz and arms a
 * one-shot receiver that reloads the list on "Action_Update_Quiz".
 */
package com.app.jingyingba.activity;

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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.adapter.ListViewAdapter_Quiz;
import com.app.jingyingba.db.SPreference;
import com.app.jingyingba.db.SQLOperateImpl;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_MentorRed;
import com.app.jingyingba.entity.Entity_Quiz;
import com.app.jingyingba.entity.Mentor;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.pullrefresh.PullToRefreshBase;
import com.app.jingyingba.view.pullrefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Activity_MyQuiz extends Activity_Base {
    /**
     * Backing list held by lvAdapter, so it is changed in place with clear and addAll and never
     * reassigned.
     */
    public List<Mentor> lists = new ArrayList<Mentor>();
    public ListViewAdapter_Quiz lvAdapter;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private LinearLayout ll_Empty;
    private Button btn_Fresh;
    /**
     * Mode of the list request in flight: true replaces the rows, false appends them.
     * AddItemToContainer sets it and the reply reads it, so a later request made before an earlier
     * reply arrives decides how both replies are handled.
     */
    private boolean isDropDown = true;
    /**
     * Page size sent with every list request.
     */
    private static final int mLoadDataCount = 10;
    /**
     * Count of rows treated as loaded; after each page it becomes min(previous + 10,
     * lists.size()).
     */
    private int mCurIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_quiz);
        // Clears the locally stored "1002" notifications each time the screen opens.
        new SQLOperateImpl(this).clearNoti("1002");
        initWidget();
    }

    private void initWidget() {
        ll_Empty = (LinearLayout) findViewById(R.id.emptyfb);
        btn_Fresh = (Button) findViewById(R.id.fresh);
        btn_Fresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddItemToContainer(0, true);
            }
        });

        mPullListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Pull-up loading is turned off; further pages load when scrolling reaches the end of the
        // list.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();
        mListView.setDivider(new ColorDrawable(Color.parseColor("#E4E4E4")));
        mListView.setDividerHeight(1);

        // The same 3 is sent as the "type" extra when a question is opened.
        lvAdapter = new ListViewAdapter_Quiz(this, lists, 3);
        mListView.setAdapter(lvAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // Sets red_flag to "1" on the tapped row; notifyDataSetChanged at the end redraws
                // the row with that value.
                lists.get(position).setRed_flag("1");
                Intent intent = new Intent();
                intent.setClass(Activity_MyQuiz.this, Activity_QuizDetail.class);
                intent.putExtra("question_id", lists.get(position).getQuestion_id());
                intent.putExtra("type", 3);
                intent.putExtra("question_state", lists.get(position).getQuestion_state());
                intent.putExtra("questioner", "我");
                startActivity(intent);
                lvAdapter.notifyDataSetChanged();
            }
        });
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                AddItemToContainer(0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page starts after the current rows; with 20 rows loaded, the request
                // asks from position 21.
                AddItemToContainer(lists.size(), false);
            }
        });
        AddItemToContainer(0, true);
    }

    /**
     * count is zero-based and is sent one-based as count + 1; type picks replace (true) or append
     * (false). Each call also refreshes red flags, and both requests reply to handler.
     */
    public void AddItemToContainer(int count, boolean type) {
        freshRed();
        this.isDropDown = type;
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        Entity_Quiz entity_quiz = new Entity_Quiz();
        entity_quiz.quizList(sp.getString("token", ""), Tool.getImei(this),
                sp.getString("role", ""), count + 1, mLoadDataCount, handler);
    }

    public void freshRed() {
        Entity_MentorRed entity_mentorRed = new Entity_MentorRed();
        entity_mentorRed.red(SPreference.getInstance().getString("token", ""), Tool.getImei(this),
                SPreference.getInstance().getString("role", ""), handler);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, including the red-flag reply (what app_question_reddot).
            MyProgressDialog.getIntance(Activity_MyQuiz.this).dismissProgressDialog();
            switch (msg.what) {
                case EntityHeader.app_question_reddot:
                    if (msg.obj != null) {
                        JSONObject json = (JSONObject) msg.obj;
                        if ("1010".equals(json.getString("status"))) {
                            if ("1".equals(json.getString("my_questions"))) {

                            } else if ("1".equals(json.getString("my_answer"))) {

                            }
                        } else {
                            // A red-flag reply with a status other than "1010" goes through
                            // requestFail with empty texts, so a REPEAT status still sends the
                            // user to the login screen.
                            requestFail(json.getString("status"), "", "");
                        }
                    }
                    break;

                // Any other what is treated as a page of questions; whatever it holds, it ends the
                // pull states.
                default:
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_MyQuiz.this, "服务器返回失败", null);
                    } else {
                        JSONObject json = (JSONObject) msg.obj;
                        if ("1010".equals(json.getString("status"))) {
                            JSONArray jsonObjs = null;
                            // If reading question_list throws, a format toast is shown and the
                            // handler returns before showEmpty.
                            try {
                                jsonObjs = json.getJSONArray("question_list");
                            } catch (Exception e) {
                                ToastUtil.showMessage(Activity_MyQuiz.this, "返回格式错误", null);
                                return;
                            }
                            List<Mentor> items = new ArrayList<Mentor>();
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
                            int curIndex = 0;
                            boolean hasMoreData = true;
                            // Refresh path: the page replaces the list and mCurIndex restarts at
                            // 0. For example, a 7-item page gives curIndex 0 + 10 = 10, which is
                            // capped to 7.
                            if (isDropDown) {
                                lists.clear();
                                lists.addAll(items);

                                mCurIndex = 0;

                                curIndex = mCurIndex + mLoadDataCount;

                                // Only an empty page turns hasMoreData off; a short page of 7 rows
                                // leaves it on, so the next scroll to the end asks again.
                                if (items == null || items.size() == 0) {
                                    hasMoreData = false;
                                }

                                if (curIndex >= lists.size()) {
                                    curIndex = lists.size();
                                }

                                mCurIndex = curIndex;

                            } else {
                                // Append path: for example, mCurIndex 10 plus a 10-item page gives
                                // curIndex 20 with lists.size() at 20, so the cap does not apply.
                                curIndex = mCurIndex + mLoadDataCount;

                                if (items == null || items.size() == 0) {
                                    hasMoreData = false;
                                }

                                lists.addAll(items);

                                if (curIndex >= lists.size()) {
                                    curIndex = lists.size();
                                }

                                mCurIndex = curIndex;
                            }
                            lvAdapter.notifyDataSetChanged();
                            // Tells the list whether scrolling to the end should request another
                            // page.
                            mPullListView.setHasMoreData(hasMoreData);
                        } else {
                            // Failures pass status and the server's info to requestFail, which
                            // picks the message or logs the user out.
                            requestFail(json.getString("status"), "获取失败",
                                    json.getString("info"));
                        }
                    }
                    // Runs after both success and failure replies, so the empty view tracks the
                    // current row count.
                    showEmpty();
                    break;
            }
        }
    };

    public void showEmpty() {
        // ListView.getCount includes header and footer views, so a count of one or less is treated
        // as having no questions, and the empty layout with its refresh button is shown.
        if (mListView.getCount() <= 1) {
            mPullListView.setVisibility(View.GONE);
            ll_Empty.setVisibility(View.VISIBLE);
        } else {
            mPullListView.setVisibility(View.VISIBLE);
            ll_Empty.setVisibility(View.GONE);
        }
    }

    /* 新增提问 */
    public void clickAdd(View view) {
        // The receiver is registered only when the user starts a new question. It reloads the list
        // once and unregisters itself when "Action_Update_Quiz" arrives.
        registerBoradcastReceiver();
        Intent intent = new Intent();
        intent.putExtra("type", "下一步");
        intent.setClass(this, Activity_Quiz.class);
        startActivity(intent);
    }

    private String ACTION_NAME = "Action_Update_Quiz";

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        // 注册广播
        registerReceiver(updateReceiver, myIntentFilter);
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(ACTION_NAME)) {
                AddItemToContainer(0, true);
                unregisterReceiver(updateReceiver);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the red flags every time the screen returns to the front.
        freshRed();
        // Drops a receiver still registered from clickAdd. Unregistering one that is not
        // registered throws IllegalArgumentException, which is ignored here.
        try {
            unregisterReceiver(updateReceiver);
        } catch (IllegalArgumentException e) {
        }
        // 友盟
        MobclickAgent.onPageStart("Activity_MyQuiz");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟
        MobclickAgent.onPageEnd("Activity_MyQuiz");
        MobclickAgent.onPause(this);
    }

    /**
     * REPEAT shows REPEAT_INFO, opens Activity_Login and clears every key in the "user"
     * preferences. ERROR shows ERROR_INFO, and any other status shows the caller's info text.
     * infoBack carries the server's info in every case.
     */
    private void requestFail(String status, String info, String infoBack) {
        if (EntityHeader.REPEAT.equals(status)) {
            ToastUtil.showMessage(Activity_MyQuiz.this, EntityHeader.REPEAT_INFO, infoBack);
            Intent intent = new Intent(this, Activity_Login.class);
            startActivity(intent);
            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            // commit writes the cleared preferences synchronously before returning.
            editor.commit();
        } else if (EntityHeader.ERROR.equals(status)) {
            ToastUtil.showMessage(Activity_MyQuiz.this, EntityHeader.ERROR_INFO, infoBack);
        } else {
            ToastUtil.showMessage(Activity_MyQuiz.this, info, infoBack);
        }
    }
}
