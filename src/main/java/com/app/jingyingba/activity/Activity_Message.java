/*
 * Shows a paged list of server messages, where pull-down refresh reloads from the start and
 * scrolling to the bottom appends the next page. AddItemToContainer stores whether the call is a
 * refresh in isDropDown, shows a progress dialog and asks Entity_Message.msgList to post its reply
 * to handler. The handler parses the JSON into MessageLA items, then replaces or extends lists,
 * which is the same list the adapter renders, and notifies the adapter. A receiver registered in
 * onCreate and unregistered in onDestroy reveals the new-message banner. Missing login data or a
 * repeat-login status clears the "user" preferences, opens the login screen and broadcasts the
 * exit-app action.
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
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.adapter.ListViewAdapter_Message;
import com.app.jingyingba.db.SQLOperateImpl;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Message;
import com.app.jingyingba.entity.Internet;
import com.app.jingyingba.entity.MessageLA;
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

public class Activity_Message extends Activity_Base {

    // 下拉刷新，上拉加载控件
    private PullToRefreshListView mPullListView;
    // 列表
    private ListView mListView;
    // 列表Adapter
    private ListViewAdapter_Message lvAdapter;
    // 刷新标志
    private boolean isDropDown = true;
    //条目集合
    private List<MessageLA> lists = new ArrayList<MessageLA>();

    // 每次加载数量
    private static final int mLoadDataCount = 10;

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    // 当前条目位置
    private int mCurIndex = 0;

    private LinearLayout ll_Empty;//空数据界面

    private RelativeLayout rl_NewMessage;//新消息提示界面

    private Button btn_Fresh;//重新刷新

    /**
     * One Intent is reused for every item click; each click writes the same two extra keys again
     * before starting the detail screen.
     */
    private Intent intent;//跳转对象

    /**
     * True only between onResume and onPause of this activity.
     */
    public static boolean isForeground = false;

    /**
     * Set to the most recently created instance in onCreate.
     */
    public static Activity_Message instance = null;

    private MessageReceiver mMessageReceiver;

    public static final String MESSAGELIST_RECEIVED_ACTION = "MESSAGELIST_RECEIVED_ACTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);

        // The receiver touches rl_NewMessage, which is assigned a few lines later. This is safe
        // because the broadcast is delivered on the main thread only after onCreate has returned.
        registerMessageReceiver();

        instance = this;

        intent = new Intent();

        rl_NewMessage = (RelativeLayout) findViewById(R.id.NewMessage);

        ll_Empty = (LinearLayout) findViewById(R.id.emptyfb);

        btn_Fresh = (Button) findViewById(R.id.fresh);

        btn_Fresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddItemToContainer(0, true);
            }
        });

        mPullListView = (PullToRefreshListView) findViewById(R.id.listView_Message);
        // Pull-up is disabled and scroll loading is enabled, so reaching the list bottom is what
        // fires onPullUpToRefresh.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();
        mListView.setDivider(new ColorDrawable(Color.parseColor("#F2F2F2")));//listview分割线颜色
        mListView.setDividerHeight(20);//分割线的高度
        lvAdapter = new ListViewAdapter_Message(this,lists);
        mListView.setAdapter(lvAdapter);

        //设置条目的点击监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

                intent.setClass(Activity_Message.this, Activity_MsgDetail.class);
                Bundle bundle = new Bundle();
                // The position indexes lists directly and is passed along with the item;
                // updateSingleView takes the same index.
                bundle.putSerializable("message", lists.get(position));
                bundle.putInt("position",position);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        // 设置下拉刷新和上拉加载的监听接口
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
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

        // 首次下拉刷新
        setLastUpdateTime();

        AddItemToContainer(0, true);
    }

    /**
     * Handles the reply from msgList. msg.obj is expected to be a fastjson JSONObject, or null on
     * failure. The progress dialog and the pull states are ended first so that every outcome
     * closes them.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            MyProgressDialog.getIntance(Activity_Message.this).dismissProgressDialog();
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();

            if (msg.obj == null) {
                ToastUtil.showMessage(Activity_Message.this, "服务器返回失败", null);

            } else {
                JSONObject json = (JSONObject) msg.obj;

                // Only status "1010" leads to parsing the list; every other status just shows a
                // message, apart from the repeat-login case.
                if ("1010".equals(json.getString("status"))) {

                    // The notification rows are cleared and the banner is hidden before parsing,
                    // so they stay cleared even if the list then fails to parse.
                    new SQLOperateImpl(Activity_Message.this).clearNoti("1001");//清空通知表
                    rl_NewMessage.setVisibility(View.GONE);

                    JSONArray jsonObjs;
                    try {
                        jsonObjs = json.getJSONArray("list");
                    } catch (Exception e) {
                        ToastUtil.showMessage(Activity_Message.this, "返回格式错误", null);
                        // This returns before showEmpty, so the list stays as it was.
                        return;
                    }

                    List<MessageLA> items = new ArrayList<>();
                    JSONObject object;
                    // A missing "list" leaves jsonObjs null, giving zero items. On a refresh this
                    // empties the list and turns off more-data.
                    for (int i = 0; jsonObjs != null && i < jsonObjs.size(); i++) {
                        object = (JSONObject) jsonObjs.get(i);
                        MessageLA data = new MessageLA();
                        data.setMessager(object.getString("messager"));
                        data.setDate(object.getString("date"));
                        data.setGourl(object.getString("goto"));
                        data.setRed_flag(object.getString("red_flag"));
                        data.setTitle(object.getString("title"));
                        data.setMessage_id(object.getString("message_id"));
                        data.setMessage_type(object.getString("message_type"));

                        if("news".equals(data.getMessage_type())){
                            // For "news" items, "content" holds a nested JSON string that must be
                            // parsed separately into an Internet object. Other types keep content
                            // as plain text.
                            JSONObject object_Internet = JSONObject.parseObject(object.getString("content"));

                            Internet inter = new Internet();
                            inter.setTitle(object_Internet.getString("title"));
                            inter.setType(object_Internet.getString("type"));
                            inter.setNews_id(object_Internet.getString("news_id"));
                            inter.setSource(object_Internet.getString("source"));
                            inter.setTime(object_Internet.getString("time"));
                            inter.setPraise(object_Internet.getString("praise"));
                            inter.setLink(object_Internet.getString("link"));

                            JSONArray objs;
                            List<String> content = new ArrayList<>();
                            try {
                                objs = object_Internet.getJSONArray("newsImage");
                            } catch (Exception e) {
                                ToastUtil.showMessage(Activity_Message.this, "返回格式错误", null);
                                // Returning here drops the whole page, including items already
                                // parsed. It also skips showEmpty, just as the outer format error
                                // does.
                                return;
                            }
                            // Each image entry is an object whose "newsImage_link" is collected; a
                            // missing array yields an empty image list.
                            for(int k=0;objs != null && k<objs.size();k++){
                                content.add(((JSONObject)objs.get(k)).getString("newsImage_link"));
                            }

                            inter.setNewsImage(content);

                            data.setInternet(inter);

                        }else {
                            data.setContent(object.getString("content"));
                        }

                        items.add(data);
                    }

                    // More-data is switched off only when a page comes back empty. A short page
                    // leaves it on, so the next scroll sends another request, and that empty reply
                    // then switches it off.
                    boolean isMoreData = true;

                    if (isDropDown) {
                        // 下拉刷新操作
                        rl_NewMessage.setVisibility(View.GONE);
                        lists.clear();
                        lists.addAll(items);

                        // Resetting to 0 makes the refresh case compute min(page size, rows
                        // received).
                        mCurIndex = 0;
                        int size = mCurIndex + mLoadDataCount;
                        if (items == null || items.size() == 0) isMoreData = false;
                        if (size >= lists.size()) size = lists.size();
                        mCurIndex = size;

                    } else {
                        // 上拉加载操作
                        int size = mCurIndex + mLoadDataCount;
                        if (items == null || items.size() == 0) isMoreData = false;
                        lists.addAll(items);
                        if (size >= lists.size()) size = lists.size();
                        mCurIndex = size;

                    }
                    //刷新列表
                    lvAdapter.notifyDataSetChanged();
                    //设置是否有更多数据
                    mPullListView.setHasMoreData(isMoreData);
                    //设置最新更新时间
                    setLastUpdateTime();

                } else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
                    ToastUtil.showMessage(Activity_Message.this, EntityHeader.REPEAT_INFO, json.getString("info"));

                    // On repeat login the handler opens the login screen, wipes the stored
                    // credentials and tells the other screens to close.
                    Intent intent = new Intent(Activity_Message.this, Activity_Login.class);//账号重复登录，返回登录界面
                    startActivity(intent);

                    SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.clear();
                    editor.commit();

                    getApplicationContext().sendBroadcast(new Intent(Constant.EXIT_APP_ACTION));

                } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                    ToastUtil.showMessage(Activity_Message.this, EntityHeader.ERROR_INFO, json.getString("info"));

                } else {
                    ToastUtil.showMessage(Activity_Message.this, "获取失败", json.getString("info"));

                }
            }

            // Runs after success and after every error status, so the empty view follows whatever
            // the list now holds.
            showEmpty();
        }
    };

    public void clickFresh(View view) {
        AddItemToContainer(0, true);
    }

    @Override
    protected void onResume() {
        isForeground = true;
        // Removes this app's push notifications from the status bar whenever the message screen
        // becomes visible.
        JPushInterface.clearAllNotifications(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerMessageReceiver in onCreate.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    //刷新单个已读条目
    public void updateSingleView(int position){
        // A red_flag of "0" marks the item as read; the position must be a valid index into lists.
        lists.get(position).setRed_flag("0");
        lvAdapter.notifyDataSetChanged();
    }

    /**
     * 加载数据
     *
     * @param type true表示下拉，false表示上拉
     **/
    public void AddItemToContainer(int count, boolean type) {

        // The dialog is dismissed by handler when the reply is processed.
        MyProgressDialog.getIntance(this).displayProgressDialog("数据请求中......");
        isDropDown = type;

        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        Entity_Message entity_message = new Entity_Message();

        // Both role and token must be non-empty; if either is missing, no request is made and the
        // user is sent to log in.
        if (!"".equals(sp.getString("role", "")) && !"".equals(sp.getString("token", ""))) {
            // count + 1 is sent as the start value. A refresh sends 1, and load-more with 10 rows
            // sends 11; mLoadDataCount is the number of rows requested.
            entity_message.msgList(sp.getString("token", ""), Tool.getImei(this), sp.getString("role", ""), count + 1, mLoadDataCount, handler);
        } else {
            ToastUtil.showMessage(this, EntityHeader.REPEAT_INFO, null);

            Intent intent = new Intent(this, Activity_Login.class);//登录信息缺失，返回登录界面
            startActivity(intent);

            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();

            getApplicationContext().sendBroadcast(new Intent(Constant.EXIT_APP_ACTION));
        }


    }


    /**
     * 设置最近更新时间
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A zero time gives an empty label; setLastUpdateTime always passes the current time.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    public void showEmpty() {
        // Zero or one row reported by the ListView hides the list and shows the empty layout;
        // otherwise the list is shown.
        if (mListView.getCount() <= 1) {
            mPullListView.setVisibility(View.GONE);
            ll_Empty.setVisibility(View.VISIBLE);
        } else {
            mPullListView.setVisibility(View.VISIBLE);
            ll_Empty.setVisibility(View.GONE);
        }
    }

    //新消息提示
    public void showNewMessage() {
        // The banner is only made visible when it is currently gone.
        if (rl_NewMessage.getVisibility() == View.GONE)
            rl_NewMessage.setVisibility(View.VISIBLE);
    }

    public void clickDismiss(View view) {
        rl_NewMessage.setVisibility(View.GONE);
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // High priority so this receiver runs early for ordered broadcasts of the push
        // receiver's new-message action.
        filter.setPriority(1000);
        // Listens for the action that Activity_Main_new defines for newly received messages.
        filter.addAction(Activity_Main_new.MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the banner is shown; the list itself is not reloaded until the user refreshes.
            rl_NewMessage.setVisibility(View.VISIBLE);
        }
    }


}
