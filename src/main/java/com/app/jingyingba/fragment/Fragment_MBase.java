/*
 * Shows one of three question lists (pushed, answered or asked), chosen by setType, with
 * pull-to-refresh paging and an empty-state panel. setType must be called before the view is first
 * created, since the adapter, the requests and the click handling all read type. onCreateView
 * builds the view once and caches it in rootView, so later calls reuse the same list and rows
 * without reloading. AddItemToContainer tells the host to refresh, picks the request by type and
 * leaves the reply to handler, which fills lists and then updates the empty panel. The host
 * activity must implement OnListRefreshListener and extend FgActivity_Base.
 */
package com.app.jingyingba.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.activity.Activity_Login;
import com.app.jingyingba.activity.Activity_QuizDetail;
import com.app.jingyingba.activity.FgActivity_Base;
import com.app.jingyingba.adapter.ListViewAdapter_Quiz;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Push;
import com.app.jingyingba.entity.Entity_Quiz;
import com.app.jingyingba.entity.Mentor;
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

public class Fragment_MBase extends Fragment {

    /**
     * Page size sent with every request and used to advance mCurIndex after each reply.
     */
    private static final int mLoadDataCount = 10;

    private PullToRefreshListView mPullListView;
    private ListView mListView;
    public ListViewAdapter_Quiz lvAdapter;

    /**
     * Rows given to lvAdapter; handler replaces or extends this list in place and then notifies
     * the adapter.
     */
    public List<Mentor> lists = new ArrayList<Mentor>();

    /**
     * Set by each request and read by handler: true replaces lists, false appends.
     */
    private boolean isDropDown = true;
    private int mCurIndex = 0;

    /**
     * Values for type. Because they are final with constant initializers, they can serve as case
     * labels in the switches below.
     */
    public final int Type_Push = 1;
    public final int Type_Answer = 2;
    public final int Type_Quiz = 3;
    // 时间格式化
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    private LinearLayout ll_Empty;
    private TextView tv_Info;
    private Button btn_Fresh;
    /**
     * Kept across onCreateView calls, so the list, its listeners and the loaded rows survive when
     * the fragment's view is recreated.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call builds the view and starts the initial load; later calls go straight
        // to detaching and returning the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mbase, container, false);

            ll_Empty = (LinearLayout) rootView.findViewById(R.id.emptyfb);
            tv_Info = (TextView) rootView.findViewById(R.id.textView_Info);
            btn_Fresh = (Button) rootView.findViewById(R.id.fresh);
            btn_Fresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty panel's button retries with a full refresh from the first item.
                    AddItemToContainer(0, true);
                }
            });

            // 初始化pullToRefreshListView
            mPullListView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
            // PullToRefresh下拉刷新上拉加载的开关
            mPullListView.setPullLoadEnabled(false);
            // 滚动到底自动加载开关
            mPullListView.setScrollLoadEnabled(true);

            mListView = mPullListView.getRefreshableView();
            // 屏蔽分隔线
            mListView.setDividerHeight(0);
            // type must already be set here, because the adapter receives its value at
            // construction.
            lvAdapter = new ListViewAdapter_Quiz(getActivity(), lists, type);
            mListView.setAdapter(lvAdapter);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position,
                                        long id) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Activity_QuizDetail.class);
                    // Positions map straight to lists indices, with no offset.
                    intent.putExtra("question_id", lists.get(position).getQuestion_id());
                    intent.putExtra("type", getType());
                    intent.putExtra("question_state", lists.get(position).getQuestion_state());
                    // Push and answer lists pass the item's own questioner, while the quiz list
                    // passes "我". An unset type adds no questioner extra.
                    switch (type) {
                        case Type_Push:
                        case Type_Answer:
                            intent.putExtra("questioner", lists.get(position).getQuestioner());
                            break;
                        case Type_Quiz:
                            intent.putExtra("questioner", "我");
                            break;
                    }
                    getActivity().startActivity(intent);

                    // 已读
                    if (type != Type_Push) {
                        lists.get(position).setRed_flag("1");
                        lvAdapter.notifyDataSetChanged();
                    }
                }

            });

            mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    AddItemToContainer(0, true);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The offset is the current row count, so after 10 rows the request starts at
                    // item 11.
                    AddItemToContainer(lists.size(), false);
                }
            });
            AddItemToContainer(0, true);
        }
        // The cached view may still be attached to the container from an earlier call, so it is
        // removed there before being returned to be added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            // The dialog is dismissed before any branch runs, so it closes on failures too.
            MyProgressDialog.getIntance(getActivity()).dismissProgressDialog();
            // A failed load ends the pull too, so it can be pulled again.
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            if (msg.obj == null) {
                ToastUtil.showMessage(getActivity(), "服务器返回失败", null);
            } else {
                JSONObject json = (JSONObject) msg.obj;
                // "1010" marks success, and the rows are read from "question_list".
                if ("1010".equals(json.getString("status"))) {

                    JSONArray jsonObjs;
                    try {
                        jsonObjs = json.getJSONArray("question_list");
                    } catch (Exception e) {
                        ToastUtil.showMessage(getActivity(), "返回格式错误", null);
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

                    // More data is assumed unless the batch is empty: a short page keeps
                    // scroll-loading on until a reply returns no rows.
                    boolean hasMoreData = true;
                    if (isDropDown) {    // 顶部下拉刷新
                        lists.clear();
                        lists.addAll(items);
                        mCurIndex = 0;

                        // For example, a refresh returning 6 rows gives number 10, which is capped
                        // to 6.
                        int number = (mCurIndex + mLoadDataCount);
                        // 判断是否有加载更多的数据
                        if ((null == items) || (0 == items.size())) {
                            hasMoreData = false;
                        }

                        if (number >= lists.size()) {
                            number = lists.size();
                        }
                        mCurIndex = number;
                    } else {    // 底部上拉加载更多
                        // For example, mCurIndex 10 plus 10 new rows gives a list size of 20 and
                        // number 20, which stays as is.
                        int number = (mCurIndex + mLoadDataCount);
                        // 判断是否有加载更多的数据
                        if ((null == items) || (0 == items.size())) {
                            hasMoreData = false;
                        }

                        lists.addAll(items);

                        if (number >= lists.size()) {
                            number = lists.size();
                        }
                        mCurIndex = number;
                    }
                    lvAdapter.notifyDataSetChanged();
                    mPullListView.setHasMoreData(hasMoreData);
                } else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
                    // On this status the user sees a message and is sent to login. The "user"
                    // preferences are then cleared, the host exits through myExit, and
                    // EXIT_APP_ACTION is broadcast on the application context.
                    ToastUtil.showMessage(getActivity(), EntityHeader.REPEAT_INFO, json.getString("info"));
                    Intent intent = new Intent(getActivity(), Activity_Login.class);
                    startActivity(intent);
                    SharedPreferences sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.clear();
                    editor.commit();
                    ((FgActivity_Base) getActivity()).myExit();
                    getActivity().getApplicationContext().sendBroadcast(new Intent(Constant.EXIT_APP_ACTION));
                } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                    ToastUtil.showMessage(getActivity(), EntityHeader.ERROR_INFO, json.getString("info"));
                } else {
                    ToastUtil.showMessage(getActivity(), "获取失败", json.getString("info"));
                }
            }
            // Runs after every reply that reaches this point, success or failure; the early
            // returns on a format error skip it.
            showEmpty();
        }

    };

    /**
     * count is the number of rows already shown, and type says whether the reply replaces (true)
     * or appends (false). The start index sent is count + 1, so a refresh asks from item 1 and a
     * load-more after 20 rows from item 21. The host's reFresh runs first on every load. A type
     * other than the three known values sends no request.
     */
    public void AddItemToContainer(int count, boolean type) {
        ((OnListRefreshListener) getActivity()).reFresh();

        isDropDown = type;
        MyProgressDialog.getIntance(getActivity()).displayProgressDialog("数据请求中......");
        // Token and role come from the private "user" preferences, the same file handler clears on
        // the repeat status.
        SharedPreferences sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);

        switch (getType()) {
            case Type_Push:
                Entity_Push entity_push = new Entity_Push();
                entity_push.pushList(
                        sp.getString("token", ""),
                        Tool.getImei(getActivity()),
                        sp.getString("role", ""),
                        count + 1,
                        mLoadDataCount,
                        handler);
                break;

            case Type_Answer:
                Entity_Quiz entity_quiz_answer = new Entity_Quiz();
                entity_quiz_answer.answerList(
                        sp.getString("token", ""),
                        Tool.getImei(getActivity()),
                        sp.getString("role", ""),
                        count + 1,
                        mLoadDataCount,
                        handler);
                break;

            case Type_Quiz:
                Entity_Quiz entity_quiz = new Entity_Quiz();
                entity_quiz.quizList(
                        sp.getString("token", ""),
                        Tool.getImei(getActivity()),
                        sp.getString("role", ""),
                        count + 1,
                        mLoadDataCount,
                        handler);
                break;
        }

    }

    /**
     * Formats a millisecond time as "MM-dd HH:mm"; a time of 0 returns an empty string instead of
     * the epoch.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    /**
     * 显示空数据
     */
    public void showEmpty() {
        // A list-view count of 0 or 1 counts as empty and swaps the list for the panel; a higher
        // count shows the list.
        if (mListView.getCount() <= 1) {
            mPullListView.setVisibility(View.GONE);
            ll_Empty.setVisibility(View.VISIBLE);
            // Placeholder text is picked by type.
            switch (getType()) {
                // Only the three known types set text; any other value leaves the previous text in
                // place.
                case Type_Push:
                    tv_Info.setText("还没有收到问题");
                    break;

                case Type_Quiz:
                    tv_Info.setText("还没有提过问题");
                    break;

                case Type_Answer:
                    tv_Info.setText("还没有回答过问题");
                    break;
            }
        } else {
            mPullListView.setVisibility(View.VISIBLE);
            ll_Empty.setVisibility(View.GONE);
        }

    }

    /**
     * Must be called before the first onCreateView. A later change affects requests, clicks and
     * the empty text, but the adapter keeps the value it was constructed with.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Defaults to 0, which matches none of the three types.
     */
    private int type;

    /**
     * The host activity must implement this, because AddItemToContainer casts to it and calls
     * reFresh before every load.
     */
    public interface OnListRefreshListener {
        public void reFresh();
    }
}
