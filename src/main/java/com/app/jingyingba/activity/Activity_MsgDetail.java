/*
 * Shows one message in full: a header built from the serialized "message" extra, then the list of
 * replies fetched from the server. getData hands the request to Entity_Message together with
 * handler, and handler expects the reply as a JSONObject in msg.obj. On success it stores the
 * current reply target, refills lists in place and creates or refreshes the adapter. Two receivers
 * are registered in onCreate and unregistered in onDestroy. One refetches on "action.refreshList";
 * the other shows a new-message banner when a push for this message id arrives. clickFresh sets
 * isDown, so the next successful load hides that banner, scrolls to the newest reply and clears
 * the stored notification.
 */
package com.app.jingyingba.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.adapter.ListViewAdapter_MsgDetail;
import com.app.jingyingba.db.SQLOperateImpl;
import com.app.jingyingba.entity.At;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Message;
import com.app.jingyingba.entity.MessageLA;
import com.app.jingyingba.fragment.Fragment_Message;
import com.app.jingyingba.util.Constant;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息详情界面
 */
public class Activity_MsgDetail extends Activity_Base {
    private View headerView;
    private ListView lv;
    private ListViewAdapter_MsgDetail adapter;
    private TextView tv_Content, tv_Messager, tv_Date, tv_Time, tv_Source, tv_ContentNews;
    private LinearLayout ll_Click;
    private Intent intent;
    private String message_id;
    /**
     * Set only by clickFresh and cleared by the next successful response, so the scroll-and-clear
     * step runs once per manual refresh.
     */
    private boolean isDown = false;
    /**
     * The same list instance is handed to the adapter and read by the item click listener, so
     * responses clear and refill it rather than replacing it.
     */
    List<At> lists = new ArrayList<>();
    /**
     * Reply target taken from the latest successful response and sent by clickReplay; it stays
     * empty until the first "1010" reply arrives.
     */
    private String default_id = "", default_person = "", default_role = "";
    private RelativeLayout invis, rl_NewMessage;
    /**
     * Index read from the launching intent's extras and passed to
     * Fragment_Message.instance.updateSingleView after each successful load.
     */
    private int position = 0;
    private MessageLA messageLA;
    //  新闻
    private ImageLoader mImageLoader;
    private ImageView img, img_First, img_Second, img_Third;
    private DisplayImageOptions options;

    /**
     * 刷新数据，清除未读消息
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -2: //刷新适配器
                    adapter.notifyDataSetChanged();
                    // Runs only after the delayed refresh, so the stored notification for this
                    // message is deleted once the newest replies have been shown.
                    SQLOperateImpl sqlOperateImpl = new SQLOperateImpl(Activity_MsgDetail.this);
                    sqlOperateImpl.deleteNoti(message_id);  //清除数据库通知
                    break;
                default:
                    // Dismissed before any status check, so the dialog from getData closes on
                    // failure as well as on success.
                    MyProgressDialog.getIntance(Activity_MsgDetail.this).dismissProgressDialog();
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_MsgDetail.this, "服务器返回失败", null);
                    } else {
                        JSONObject json = (JSONObject) msg.obj;
                        Log.e("YK", "消息详情：" + json.toString());
                        // Only status "1010" updates the reply target, the list and the fragment's
                        // row; the other statuses only show a toast or log out.
                        if ("1010".equals(json.getString("status"))) {
                            default_id = json.getString("default_id");
                            default_person = json.getString("default_person");
                            default_role = json.getString("default_role");
                            Fragment_Message.instance.updateSingleView(position);//更新对应的条目视图
                            JSONArray jsonObjs;
                            try {
                                jsonObjs = json.getJSONArray("message_reply");
                            } catch (Exception e) {
                                ToastUtil.showMessage(Activity_MsgDetail.this, "返回格式错误", null);
                                // This break leaves the switch, so lists keeps its previous
                                // contents and the adapter is not notified.
                                break;
                            }
                            lists.clear();
                            // If the key holds no array and getJSONArray returns null, the loop
                            // runs zero times and the already cleared list stays empty.
                            for (int i = 0; ((jsonObjs != null) && (i < jsonObjs.size())); i++) {
                                JSONObject object = (JSONObject) jsonObjs.get(i);
                                At data = new At();
                                data.setPerson(object.getString("person"));
                                data.setContent(object.getString("content"));
                                data.setDefault_id(object.getString("default_id"));
                                data.setDefault_person(object.getString("default_person"));
                                data.setDefault_role(object.getString("default_role"));
                                lists.add(data);
                            }
                            //加载数据
                            if (adapter == null) {
                                adapter = new ListViewAdapter_MsgDetail(Activity_MsgDetail.this, lists);
                                lv.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            //隐藏新消息提示，滚动到最新消息
                            if (isDown) {
                                isDown = false;
                                rl_NewMessage.setVisibility(View.GONE);
                                // With ALWAYS_SCROLL the list jumps to its last row on each data
                                // change; the mode stays set for later updates too.
                                lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                // The 200 ms delay lets the first notify settle before the -2
                                // message notifies again and deletes the notification.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        Message message = handler.obtainMessage();
                                        message.what = -2;
                                        handler.sendMessage(message);
                                    }
                                }, 200);
                            }
                        }
                        else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
                            ToastUtil.showMessage(Activity_MsgDetail.this, EntityHeader.REPEAT_INFO, json.getString("info"));
                            Intent intent = new Intent(Activity_MsgDetail.this, Activity_Login.class);
                            startActivity(intent);
                            SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.clear();
                            editor.commit();
                            getApplicationContext().sendBroadcast(new Intent(Constant.EXIT_APP_ACTION));
                        } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                            ToastUtil.showMessage(Activity_MsgDetail.this, EntityHeader.ERROR_INFO, json.getString("info"));
                        } else {
                            ToastUtil.showMessage(Activity_MsgDetail.this, "获取失败", json.getString("info"));
                        }
                    }
                    break;
            }
        }
    };
    /**
     * 刷新界面广播
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Its filter registers only this action, and the comparison repeats that check before
            // refetching with the current message_id.
            if (intent.getAction().equals("action.refreshList")) {
                getData();
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgdetail);
        //注册广播
        registerMessageReceiver();
        //刷新界面
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshList");
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
        // initView must run before getData because initHeadView sets message_id, which the request
        // sends.
        initView();
        getData();
    }

    //初始化View
    private void initView() {
        rl_NewMessage = (RelativeLayout) findViewById(R.id.NewMessage);
        initHeadView();
        invis = (RelativeLayout) findViewById(R.id.invis);
        lv = (ListView) findViewById(R.id.listView_MsgDetail_Replays);
        // Both headers are added as non-selectable, which puts the first reply at list position 2.
        lv.addHeaderView(headerView, null, false);
        //添加点击区块
        lv.addHeaderView(getLayoutInflater().inflate(R.layout.headview_msgdetail_click, null), null, false);
        //点击回复
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Converts a list position to an index in lists by skipping the two headers; for
                // example, tapping position 2 opens a reply to lists.get(0).
                if (position - 2 >= 0) {
                    intent = new Intent();
                    intent.setClass(Activity_MsgDetail.this, Activity_MsgReplaySend.class);
                    intent.putExtra("default_id", lists.get(position - 2).getDefault_id());
                    intent.putExtra("default_person", lists.get(position - 2).getDefault_person());
                    intent.putExtra("default_role", lists.get(position - 2).getDefault_role());
                    intent.putExtra("message_id", message_id);
                    startActivity(intent);
                }
            }
        });
        initHeadView();
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when the "position" key is absent.
        position = bundle.getInt("position");
        //实现列表的显示监听
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // firstVisibleItem is 0 while the message header is on screen; from 1 on the
                // header has scrolled away and the invis bar is shown.
                if (firstVisibleItem >= 1) {
                    invis.setVisibility(View.VISIBLE);
                } else {
                    invis.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the top header from the serialized "message" extra: news messages pick a layout by
     * internet type ("1" text, "2" one image, "3" three images); any other type is shown as text.
     */
    private void initHeadView() {
        // Requires a MessageLA under the "message" extra; every header field below is read from
        // it.
        messageLA = (MessageLA) getIntent().getSerializableExtra("message");
        if ("news".equals(messageLA.getMessage_type())) {
            switch (messageLA.getInternet().getType()) {
                case "1": //文字
                    headerView = getLayoutInflater().inflate(R.layout.listitem_message_text, null);
                    break;
                case "2": //文字图片
                    headerView = getLayoutInflater().inflate(R.layout.listitem_message_textimg, null);
                    img = (ImageView) headerView.findViewById(R.id.imageView_NewsList);
                    initImg("2");
                    break;
                case "3": //文字三张图片
                    headerView = getLayoutInflater().inflate(R.layout.listitem_message_textimgs, null);
                    img_First = (ImageView) headerView.findViewById(R.id.imageView_NewsList_First);
                    img_Second = (ImageView) headerView.findViewById(R.id.imageView_NewsList_Second);
                    img_Third = (ImageView) headerView.findViewById(R.id.imageView_NewsList_Third);
                    initImg("3");
                    break;
                default:
                    headerView = getLayoutInflater().inflate(R.layout.listitem_message_text, null);
                    break;
            }
            // Every news layout must contain this click area and the ids looked up below; a tap
            // opens the news link with its id and praise count.
            ll_Click = (LinearLayout) headerView.findViewById(R.id.linearLayout_Cilck);
            ll_Click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent();
                    intent.setClass(Activity_MsgDetail.this, Activity_InternetWeb.class);
                    intent.putExtra("url", messageLA.getInternet().getLink());
                    intent.putExtra("id", messageLA.getInternet().getNews_id());
                    intent.putExtra("praise", messageLA.getInternet().getPraise());
                    startActivity(intent);
                }
            });
            tv_Messager = (TextView) headerView.findViewById(R.id.messager);
            tv_Date = (TextView) headerView.findViewById(R.id.date);
            tv_Messager.setText(messageLA.getMessager());
            tv_Date.setText(messageLA.getDate());
            tv_ContentNews = (TextView) headerView.findViewById(R.id.textView_Content);
            tv_Source = (TextView) headerView.findViewById(R.id.textView_Source);
            tv_Time = (TextView) headerView.findViewById(R.id.textView_Time);
            tv_ContentNews.setText(messageLA.getInternet().getTitle());
            tv_Source.setText(messageLA.getInternet().getSource());
            tv_Time.setText(messageLA.getInternet().getTime());
            // The news header reuses a list row layout, whose red view is hidden here.
            headerView.findViewById(R.id.red).setVisibility(View.GONE);
        } else {
            //头布局
            headerView = getLayoutInflater().inflate(R.layout.headview_msgdetail, null);
            tv_Content = (TextView) headerView.findViewById(R.id.textView_MsgDetail_Messager_Content);
            tv_Messager = (TextView) headerView.findViewById(R.id.textView_MsgDetail_Messager);
            tv_Date = (TextView) headerView.findViewById(R.id.textView_MsgDetail_Date);
            tv_Messager.setText(messageLA.getMessager());
            tv_Date.setText(messageLA.getDate());
            tv_Content.setText(messageLA.getContent());
        }
        //总消息ID
        message_id = messageLA.getMessage_id();
    }

    // 初始化图片
    private void initImg(String type) {
        // Options show a loading image, fall back to an error image on failure, and cache in
        // memory and on disk.
        mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_load)
                .showImageOnFail(R.drawable.default_error).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).build();
        switch (type) {
            case "1":
                break;
            case "2":
                // Type "2" needs at least one image URL, and type "3" needs at least three,
                // because get(0) to get(2) are read directly.
                mImageLoader.displayImage(messageLA.getInternet().getNewsImage().get(0), img, options);
                break;
            case "3":
                mImageLoader.displayImage(messageLA.getInternet().getNewsImage().get(0), img_First, options);
                mImageLoader.displayImage(messageLA.getInternet().getNewsImage().get(1), img_Second, options);
                mImageLoader.displayImage(messageLA.getInternet().getNewsImage().get(2), img_Third, options);
                break;
        }
    }

    protected void onResume() {
        // The static flag stays true only while this screen is resumed, and all JPush
        // notifications are cleared each time it comes to the front.
        isForeground = true;
        JPushInterface.clearAllNotifications(this);
        super.onResume();
    }

    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Both receivers registered in onCreate are unregistered here, matching their registration
        // one for one.
        unregisterReceiver(mMessageReceiver);
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    //点击回复
    public void clickReplay(View view) {
        // Replies to the target from the latest successful response, which stays as empty strings
        // if no load has succeeded yet.
        intent = new Intent();
        intent.setClass(this, Activity_MsgReplaySend.class);
        intent.putExtra("default_id", default_id);
        intent.putExtra("default_person", default_person);
        intent.putExtra("default_role", default_role);
        intent.putExtra("message_id", message_id);
        // Replying here sends "jump" false, while clickAt sends true to the address-book screen.
        intent.putExtra("jump", false);
        startActivity(intent);
    }

    //@谁
    public void clickAt(View view) {
        intent = new Intent();
        intent.setClass(this, Activity_MsgReplayBook.class);
        // Puts message_id on the intent just created, so it must be called after intent is
        // reassigned.
        initIntentData();
        intent.putExtra("jump", true);
        startActivity(intent);
    }

    //关闭
    public void clickDismiss(View view) {
        rl_NewMessage.setVisibility(View.GONE);
    }

    //初始化intent内的参数
    private void initIntentData() {
        intent.putExtra("message_id", message_id);
    }

    /**
     * 请求数据
     */
    private void getData() {
        // The dialog stays up until handler's default branch dismisses it when the response
        // arrives.
        MyProgressDialog.getIntance(Activity_MsgDetail.this).displayProgressDialog("数据请求中......");
        // Token, institution and role default to empty strings when the user preferences are
        // missing, and the request is still sent.
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        Entity_Message entity_message = new Entity_Message();
        entity_message.msgDetail(Tool.getImei(Activity_MsgDetail.this), sp.getString("token", ""), sp.getString("institutions_id", ""),
                sp.getString("role", ""), message_id, handler);
    }

    //点击刷新
    public void clickFresh(View view) {
        // Marks this load as a manual refresh so the handler hides the banner and scrolls to the
        // newest reply.
        isDown = true;
        getData();
    }


    /**
     * Static, so the flag is shared across every instance of this activity.
     */
    public static boolean isForeground = false;
    public static final String MESSAGEDETAIL_RECEIVED_ACTION = "MESSAGEDETAIL_RECEIVED_ACTION";
    private MessageReceiver mMessageReceiver;

    //接收新消息广播
    public class MessageReceiver extends BroadcastReceiver {
        /**
         * Reads "m_id" from the broadcast's extras; a match shows this screen's banner, and any
         * other id is handed to Fragment_Message.instance.
         */
        public void onReceive(Context context, Intent intent) {
            String m_id = intent.getExtras().getString("m_id");
            if (m_id.equals(message_id)) {
                rl_NewMessage.setVisibility(View.VISIBLE);
            } else {
                Fragment_Message.instance.showNewMessage();
            }
        }
    }

    //注册广播接收器
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // A priority of 1000 puts this receiver ahead of lower-priority receivers of the same
        // ordered broadcast.
        filter.setPriority(1000);//优先级
        filter.addAction(MESSAGEDETAIL_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }
}
