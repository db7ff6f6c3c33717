/*
 * Shows a paged, pull-to-refresh list of news items loaded from the server, and opens a chosen
 * item in a web activity. onCreateView builds the list and requests the first page. Pulling down
 * or scrolling to the end calls AddItemToContainer, which sends the request and leaves the reply
 * to handler. handler parses the reply into lists, replacing the list on a refresh or appending to
 * it on a load-more, as the isDropDown flag set by the request decides. Praise changes made in the
 * web activity come back through onActivityResult and are written into the clicked item; the host
 * activity must be Activity_Main_new, since progress display is cast to it.
 */
package com.app.jingyingba.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.activity.Activity_InternetWeb;
import com.app.jingyingba.activity.Activity_Main_new;
import com.app.jingyingba.activity.Activity_MyQuiz;
import com.app.jingyingba.activity.Activity_Upgrade;
import com.app.jingyingba.activity.FgActivity_Mentoring;
import com.app.jingyingba.adapter.ListViewAdapter_Internet;
import com.app.jingyingba.db.SPreference;
import com.app.jingyingba.db.SQLOperateImpl;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Internet;
import com.app.jingyingba.entity.Internet;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.pullrefresh.PullToRefreshBase;
import com.app.jingyingba.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Increment extends Fragment implements View.OnClickListener {

    /**
     * Page size sent with every request and used to advance mCurIndex after each reply.
     */
    private static final int mLoadDataCount = 10;

    public static final int FRAGMENT_INC = 2;
    /**
     * Passed to startActivityForResult when an item opens; onActivityResult acts only on results
     * carrying this code.
     */
    public static final int requestCode = 100;

    /**
     * Rows handed to the adapter at construction; handler changes this same list in place and then
     * calls notifyDataSetChanged.
     */
    private List<Internet> lists = new ArrayList<Internet>();

    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private ListViewAdapter_Internet lvAdapter;

    /**
     * Set by each request and read when a reply arrives: true replaces lists, false appends. With
     * two requests outstanding, both replies follow the flag of the later request.
     */
    private boolean isDropDown = true;
    /**
     * After a refresh this is the smaller of 10 and the list size; after a load-more it is the
     * previous value plus 10, capped at the list size.
     */
    private int mCurIndex = 0;
    /**
     * List-view position of the last clicked row; onActivityResult uses it to find which item's
     * praise to update.
     */
    private int selectPos;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, so the next line sets layout params explicitly to fill the
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_increment, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initWtdget(view);
        // Initial load starts from the first item and treats the reply as a refresh.
        AddItemToContainer(0, true);
        return view;
    }

    /**
     * Pull-to-load is switched off, so more rows load only when the list is scrolled to its end.
     */
    private void initWtdget(View v) {
        // 初始化pullToRefreshListView
        mPullListView = (PullToRefreshListView) v.findViewById(R.id.listView_Internet);
        // PullToRefresh下拉刷新上拉加载的开关
        mPullListView.setPullLoadEnabled(false);
        // 滚动到底自动加载开关
        mPullListView.setScrollLoadEnabled(true);

        mListView = mPullListView.getRefreshableView();
        mListView.setDivider(new ColorDrawable(Color.parseColor("#e0e0e0")));
        mListView.setDividerHeight(1);
        // The adapter also gets this fragment as its click listener, so onClick below handles taps
        // on views inside rows.
        lvAdapter = new ListViewAdapter_Internet(getActivity(), lists);
        lvAdapter.setOnClick(this);
        mListView.setAdapter(lvAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity_InternetWeb.class);

                selectPos = position;
                // Position 0 opens nothing, and position n maps to lists index n-1: position 3
                // opens lists.get(2).
                if (0 != position) {
                    intent.putExtra("url", lists.get(position - 1).getLink());
                    intent.putExtra("id", lists.get(position - 1).getNews_id());
                    intent.putExtra("praise", lists.get(position - 1).getPraise());
                    // Started for a result so the praise value returned by the web activity can be
                    // written back into the row.
                    startActivityForResult(intent, requestCode);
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
                // The current item count is the offset, so with 10 items loaded the request starts
                // at item 11.
                AddItemToContainer(lists.size(), false);
            }
        });
    }

    /**
     * count is the number of items already shown, and type says whether the reply replaces the
     * list (true) or appends (false). The start index sent is 1-based, hence count + 1: a refresh
     * asks from item 1, a load-more after 20 items from item 21. Progress is shown here and closed
     * in handler.
     */
    public void AddItemToContainer(int count, boolean type) {
        ((Activity_Main_new) getActivity()).showProgressBar("数据请求中......");
        isDropDown = type;
        Entity_Internet entity_internet = new Entity_Internet();
        entity_internet.list(
                SPreference.getInstance().getString("token", ""),
                Tool.getImei(getActivity()),
                SPreference.getInstance().getString("role", ""),
                count + 1 ,
                mLoadDataCount,
                handler);
    }

    /**
     * 更新单列表项
     */
    public void updateSingleView(int position, String praise) {
        Log.e("YK", "更新新闻列表   position：" + position + "  praise:" + praise);
        // position is a list-view position, so the item sits at position - 1, the same mapping the
        // click listener uses.
        lists.get(position - 1).setPraise(praise);
        lvAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("YK", "互联网新闻点中返回数据  Code：" + requestCode + "  resultCode:" + resultCode);
        switch (requestCode) {
            case Fragment_Increment.requestCode:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Reads "praise" from the returned extras and applies it to the row
                        // recorded in selectPos.
                        updateSingleView(selectPos, data.getExtras().getString("praise"));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the list reply. msg.obj is null on failure, else a JSONObject whose status selects
     * the branch. The progress bar is closed first so it never stays shown, and both refresh
     * indicators are ended so a failed load can be pulled again.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The reply is dropped once the fragment is detached, since every step below needs the
            // activity.
            if (getActivity() == null) {
                return;
            }
            ((Activity_Main_new) getActivity()).closeProgressBar();
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            if (msg.obj == null) {
                ToastUtil.showMessage(getActivity(), "服务器返回失败", null);
            } else {
                JSONObject json = (JSONObject) msg.obj;
                Log.e("YK","发现JSON:"+json.toString());
                if ("1010".equals(json.getString("status"))) {

                    // On success, calls clearNoti on the local store with "1001" before parsing.
                    SQLOperateImpl sq = new SQLOperateImpl(getActivity());
                    sq.clearNoti("1001");

                    JSONArray jsonObjs;
                    try {
                        // If "list" can't be read as an array, the handler stops after a toast and
                        // lists stays as it was; a null array gives an empty batch through the
                        // loop guard.
                        jsonObjs = json.getJSONArray("list");
                    } catch (Exception e) {
                        ToastUtil.showMessage(getActivity(), "返回格式错误", null);
                        return;
                    }
                    List<Internet> items = new ArrayList<Internet>();

                    for (int i = 0; (null != jsonObjs) && i < jsonObjs.size(); i++) {
                        JSONObject object = (JSONObject) jsonObjs.get(i);

                        Internet internet = new Internet();
                        internet.setTitle(object.getString("title"));
                        internet.setType(object.getString("type"));
                        internet.setNews_id(object.getString("news_id"));
                        internet.setSource(object.getString("source"));
                        internet.setTime(object.getString("time"));
                        internet.setPraise(object.getString("praise"));
                        internet.setLink(object.getString("link"));

                        JSONArray objs;
                        List<String> strings = new ArrayList<>();
                        try {
                            // A bad image array in any item aborts the whole reply, so items
                            // parsed so far are dropped and lists is not changed.
                            objs = object.getJSONArray("newsImage");
                        } catch (Exception e) {
                            ToastUtil.showMessage(getActivity(), "返回格式错误", null);
                            return;
                        }

                        // Each image's "newsImage_link" is collected in order; a null array leaves
                        // the item with an empty list.
                        for (int c = 0; objs != null && c < objs.size(); c++) {
                            JSONObject o = (JSONObject) objs.get(c);
                            strings.add(o.getString("newsImage_link"));
                        }
                        internet.setNewsImage(strings);

                        items.add(internet);
                    }

                    // More data is assumed unless the batch is empty: a page of 3 items keeps
                    // scroll-loading on, and only a later empty reply turns it off.
                    boolean hasMoreData = true;
                    if (isDropDown) {    // 顶部下拉刷新
                        lists.clear();
                        lists.addAll(items);
                        mCurIndex = 0;

                        // For example, a refresh returning 10 items gives number 10, which stays
                        // as is; a refresh returning 4 items caps mCurIndex at 4.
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
                        // For example, mCurIndex 10 with 7 new items gives a list size of 17 and
                        // number 20, which is capped to 17.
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
                    Message m = new Message();
                    m.obj = json;
                    m.what = Activity_Main_new.EXITLOGIN;
                    // A REPEAT status is forwarded to the main activity's exit handler with what =
                    // EXITLOGIN, carrying the full reply.
                    Activity_Main_new.exit.sendMessage(m);
                } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                    ToastUtil.showMessage(getActivity(), EntityHeader.ERROR_INFO, json.getString("info"));
                } else {
                    ToastUtil.showMessage(getActivity(), "获取失败", json.getString("info"));
                }
            }

        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inc_whats:
                // Users whose experts_status preference is "2" go to the mentoring screen;
                // everyone else, including users with no stored value, goes to their own
                // questions.
                if ("2".equals(Activity_Main_new.sharedPreferences.getString("experts_status", ""))) {
                    Intent intent = new Intent(getActivity(), FgActivity_Mentoring.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), Activity_MyQuiz.class);
                    startActivity(intent);
                }
                break;

            case R.id.inc_shopping:

                Intent intent = new Intent(getActivity(), Activity_Upgrade.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
