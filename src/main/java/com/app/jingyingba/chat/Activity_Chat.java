/*
 * Activity_Chat shows one question-and-answer thread as a chat list and, only when the can_chat
 * extra is true, lets the user send text and photos into it. The list `lists` is shared by the
 * adapter and the server replies. getData asks Entity_Mentor.chatList to refill the list. Each
 * send appends a Message in the sending state and passes its index, so the reply on the Handler
 * can mark that same item sent or failed. Replies arrive on the Handler keyed by msg.what.
 * ChatReceiver is registered in onCreate and unregistered in onDestroy, and it reloads the thread
 * when a broadcast's m_id equals answer_id.
 */
package com.app.jingyingba.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.activity.Activity_Login;
import com.app.jingyingba.activity.Activity_ScaleImage;
import com.app.jingyingba.chat.adapter.ChatAdapter;
import com.app.jingyingba.chat.bean.Emojicon;
import com.app.jingyingba.chat.bean.Faceicon;
import com.app.jingyingba.chat.bean.Message;
import com.app.jingyingba.chat.emoji.DisplayRules;
import com.app.jingyingba.chat.widget.KJChatKeyboard;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Mentor;
import com.app.jingyingba.util.Constant;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.PhotoUtil;
import com.app.jingyingba.util.PictureUtil;
import com.app.jingyingba.util.TextManager;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.popup.PopuItem;
import com.app.jingyingba.view.popup.PopuJar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * initWidget gives this activity to ChatAdapter as its callback, so the adapter can call send(int)
 * to resend a failed item and longClick(TextView) to open the copy popup.
 */
public class Activity_Chat extends FragmentActivity implements ChatAdapter.ReSendCallBack {
    private KJChatKeyboard box;
    private ListView mRealListView;
    private ChatAdapter adapter;
    private PopuItem copyItem;
    private PopuJar mPopu;
    private TextView tv_Copy;
    /**
     * Read from the starting intent. box is looked up, and the touch listener installed, only when
     * this is true, so every use of box sits behind this flag or behind that listener.
     */
    private boolean can_chat;
    private Entity_Mentor entity_mentor = new Entity_Mentor();
    private SharedPreferences sp;
    /**
     * question_id and answer_id identify the thread for chatList and send. answer_id is replaced
     * by the server's value after each successful send, so later sends, reloads and ChatReceiver's
     * m_id check use the newest value.
     */
    private String question_id;
    private String answer_id;
    /**
     * Owned by the activity and handed to the adapter; a position in this list is the tag that
     * travels to the server call and comes back as arg2 in the send reply.
     */
    List<Message> lists = new ArrayList<Message>();
    /**
     * Built with the no-argument constructor while the activity is created, so replies are handled
     * on the main thread and may touch views. Every reply dismisses the progress dialog, including
     * send replies, when none was shown.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            MyProgressDialog.getIntance(Activity_Chat.this).dismissProgressDialog();
            switch (msg.what) {

                // Reply to chatList: on status "1010" the whole list is rebuilt from answer_list,
                // once no sent message awaits its reply.
                case EntityHeader.app_ask_details:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_Chat.this, "服务器返回失败", null);
                        break;
                    }
                    JSONObject json = (JSONObject) msg.obj;
                    Log.e("YK", "问答详情：JSON：" + json.toString());
                    if ("1010".equals(json.getString("status"))) {
                        JSONArray jsonObjs;
                        try {
                            jsonObjs = json.getJSONArray("answer_list");
                        } catch (Exception e) {
                            ToastUtil.showMessage(Activity_Chat.this, "返回格式错误", null);
                            break;
                        }
                        // A message awaiting its send reply must keep its index (the reply's
                        // arg2), so the rebuild waits for that reply.
                        if (sending()) {
                            reload = true;
                            break;
                        }
                        lists.clear();
                        // Each answer becomes one item whose index is its position, e.g. the third
                        // answer gets index 2, so indexes line up with lists again after the
                        // clear.
                        for (int i = 0; i < jsonObjs.size(); i++) {
                            JSONObject object = (JSONObject) jsonObjs.get(i);
                            int type;
                            // Any answer_type other than "1" is shown as type MSG_TYPE_PHOTO, the type also
                            // used for photo messages.
                            if ("1".equals(object.getString("answer_type"))) {
                                type = 1;
                            } else {
                                type = Message.MSG_TYPE_PHOTO;
                            }
                            // State 1 marks these items as sent. header_image fills both avatar
                            // slots, questioner goes where send passes "1", and the server's
                            // answer_time replaces the local formatter.
                            Message message = new Message(
                                    type,
                                    1,
                                    "other",
                                    object.getString("header_image"),
                                    "me",
                                    object.getString("header_image"),
                                    object.getString("answer_content"), object.getString("questioner"), false, object.getString("answer_time"), i);
                            lists.add(message);
                        }
                        adapter.notifyDataSetChanged();
                        // Scrolling to getCount() lands on the last row after the rebuild.
                        mRealListView.smoothScrollToPosition(mRealListView.getCount());
                    } else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
                        ToastUtil.showMessage(Activity_Chat.this, EntityHeader.REPEAT_INFO, json.getString("info"));
                        Intent intent = new Intent(Activity_Chat.this, Activity_Login.class);
                        startActivity(intent);
                        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.clear();
                        editor.commit();
                        getApplicationContext().sendBroadcast(new Intent(Constant.EXIT_APP_ACTION));
                    } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                        ToastUtil.showMessage(Activity_Chat.this, EntityHeader.ERROR_INFO, json.getString("info"));
                    } else {
                        ToastUtil.showMessage(Activity_Chat.this, "获取失败", json.getString("info"));
                    }
                    break;
                // Reply to entity_mentor.send. arg2 is the index that send was given. It still
                // names the same item because the list is only rebuilt while nothing is in the
                // sending state.
                case EntityHeader.app_question_answer:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_Chat.this, "服务器返回失败", null);
                        break;
                    }
                    JSONObject json1 = (JSONObject) msg.obj;
                    if ("1010".equals(json1.getString("status"))) {
                        // Later sends and reloads go against this new answer_id rather than the
                        // one from the intent.
                        Activity_Chat.this.answer_id = json1.getString("answer_id");
                        Message message = lists.get(msg.arg2);
                        // State 1 marks sent; MSG_STATE_FAIL below marks failed, which lets the adapter
                        // offer a resend.
                        message.setState(1);
                        adapter.updateItemData(message);
                        System.out.println("send 发送成功返回的answer_id" + Activity_Chat.this.answer_id);
                    } else if (EntityHeader.REPEAT.equals(json1.getString("status"))) {
                        ToastUtil.showMessage(Activity_Chat.this, EntityHeader.REPEAT_INFO, json1.getString("info"));
                        Intent intent = new Intent(Activity_Chat.this, Activity_Login.class);
                        startActivity(intent);
                        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.clear();
                        editor.commit();
                        getApplicationContext().sendBroadcast(new Intent(Constant.EXIT_APP_ACTION));
                    } else if (EntityHeader.ERROR.equals(json1.getString("status"))) {
                        // ERROR and any other unrecognised status both mark the item failed, so
                        // the adapter can offer a resend through send(int). REPEAT leaves the
                        // item's state as it was.
                        Message message = lists.get(msg.arg2);
                        message.setState(Message.MSG_STATE_FAIL);
                        adapter.updateItemData(message);
                        ToastUtil.showMessage(Activity_Chat.this, EntityHeader.ERROR_INFO, json1.getString("info"));
                    } else {
                        Message message = lists.get(msg.arg2);
                        message.setState(Message.MSG_STATE_FAIL);
                        adapter.updateItemData(message);
                        ToastUtil.showMessage(Activity_Chat.this, "发送失败", json1.getString("info"));
                    }
                    // A deferred reload runs only after the last pending send settles. For
                    // example, with two items sending and a reload deferred, the first reply
                    // leaves one sending and nothing reloads; the second reply calls getData.
                    if (reload && !sending()) {
                        reload = false;
                        getData();
                    }
                    break;
            }
        }
    };
    /** A reload reply came while a message was being sent; the thread is loaded again after. */
    private boolean reload;

    /** Whether a sent message still awaits its server reply. */
    private boolean sending() {
        // Linear scan of the whole list; an empty list returns false, so a reload is never
        // deferred.
        for (Message message : lists) {
            if (message.getState() == Message.MSG_STATE_SENDING) {
                return true;
            }
        }
        return false;
    }

    private ChatReceiver chatReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);
        // Action id 1 is the one onItemClick checks to copy the text of tv_Copy.
        copyItem = new PopuItem(1, "拷贝");
        mPopu = new PopuJar(this);
        mPopu.addPopuItem(copyItem);
        mPopu.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {
            @Override
            public void onItemClick(PopuJar source, int pos, int actionId) {
                if (actionId == 1) {
                    // tv_Copy is set in longClick before the popup can be tapped, so it holds the
                    // long-pressed view.
                    TextManager.copyText(Activity_Chat.this, tv_Copy.getText().toString());
                }
            }
        });
        mPopu.setOnDismissListener(new PopuJar.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Registered before the extras are read; onDestroy unregisters the same chatReceiver.
        registerMessageReceiver();
        sp = getSharedPreferences("user", MODE_PRIVATE);
        // getExtras() is used without a check, so the starting intent must carry question_id,
        // answer_id and can_chat.
        question_id = this.getIntent().getExtras().getString("question_id");
        answer_id = this.getIntent().getExtras().getString("answer_id");
        can_chat = getIntent().getExtras().getBoolean("can_chat");
        initWidget();
    }

    /**
     * 初始化组件
     */
    private void initWidget() {
        mRealListView = (ListView) findViewById(R.id.chat_listview);
        mRealListView.setSelector(android.R.color.transparent);
        if (can_chat) {
            box = (KJChatKeyboard) findViewById(R.id.chat_msg_input_box);
            box.setVisibility(View.VISIBLE);
            initMessageInputToolBox();
        }
        adapter = new ChatAdapter(this, lists, getOnChatItemClickListener(), mRealListView, this);
        mRealListView.setAdapter(adapter);

        // The dialog stays up until the chatList reply reaches the Handler, which dismisses it on
        // any outcome.
        MyProgressDialog.getIntance(this).displayProgressDialog("获取数据中...");
        getData();
    }

    private void initMessageInputToolBox() {

        box.setOnOperationListener(new OnOperationListener() {
            @Override
            public void selectedFace(Faceicon content) {
            }

            @Override
            public void selectedEmoji(Emojicon emoji) {
            }

            @Override
            public void selectedBackSpace(Emojicon back) {
                DisplayRules.backspace(box.getEditTextBox());
            }

            @Override
            public void selectedFunction(int index) {
                // Index 0 opens the album and 1 the camera; the picked image comes back through
                // onActivityResult.
                switch (index) {
                    case 0:
                        PhotoUtil.getInstance().toAlbum(Activity_Chat.this);
                        break;
                    case 1:
                        PhotoUtil.getInstance().takePhoto(Activity_Chat.this);
                        break;
                }
            }

            @Override
            public void send(String content) {
                if ("".equals(content) || content == null) {
                    ToastUtil.showMessage(Activity_Chat.this, "输入内容不能为空", "");
                } else {
                    // MSG_STATE_SENDING is the in-progress state, also set again on resend; the index passed
                    // is lists.size() before adding, so it equals the new item's position.
                    Message message = new Message(1, Message.MSG_STATE_SENDING,
                            "other", "headimg", "me", "headimg", content, "1", true, formatter.format(new Date(System.currentTimeMillis())), lists.size());
                    lists.add(message);
                    adapter.refresh(lists);
                    // The tag lists.size() - 1 is the new item's position. For example, with 4
                    // items the message is created with index 4, the list grows to 5, and 4 goes
                    // out as the tag.
                    entity_mentor.send(sp.getString("token", ""), Tool.getImei(Activity_Chat.this), sp.getString("role", ""), question_id, answer_id, "" + message.getType(), content, handler, lists.size() - 1);
                    mRealListView.smoothScrollToPosition(mRealListView.getCount());
                }
            }
        });

        // Absolute paths of non-hidden subfolders are gathered only when the File is a directory;
        // otherwise setFaceData gets an empty list.
        List<String> faceCagegory = new ArrayList<String>();
        File faceList = new File("");
        if (faceList.isDirectory()) {
            File[] faceFolderArray = faceList.listFiles();
            for (File folder : faceFolderArray) {
                if (!folder.isHidden()) {
                    faceCagegory.add(folder.getAbsolutePath());
                }
            }
        }
        box.setFaceData(faceCagegory);
        // Touching the list closes the panel and keyboard. Returning false lets the list still
        // scroll and handle clicks.
        mRealListView.setOnTouchListener(getOnTouchListener());

    }

    private void getData() {
        // The reply comes back on the Handler as app_ask_details, where the list is rebuilt or the
        // rebuild is deferred.
        entity_mentor.chatList(sp.getString("token", ""), Tool.getImei(this), sp.getString("role", ""), question_id, answer_id, handler);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With chat enabled, Back first closes an open keyboard panel and is consumed; otherwise
        // the default handling runs.
        if (can_chat) {

            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (box.isShow())) {
                box.hideLayout();
                return true;
            } else
                return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick adds nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == PhotoUtil.getInstance().PHOTOTAKE) {
                // The camera writes to a path built from PhotoUtil's save directory and file name.
                String path = PhotoUtil.getInstance().photoSavePath + PhotoUtil.getInstance().photoSaveName;
                String photo = null;
                if (!"".equals(path) && path != null) {
                    // bitmapToString's result goes into the avatar slot, which getToUserAvatar
                    // reads back as the payload to send, while the path fills the content slot. An
                    // empty or null path leaves photo null.
                    photo = PictureUtil.bitmapToString(path);
                }
                Message message = new Message(Message.MSG_TYPE_PHOTO, Message.MSG_STATE_SENDING, "Tom", "avatar",
                        "Jerry", photo, path, "1", true, formatter.format(new Date(System.currentTimeMillis())), lists.size());
                lists.add(message);
                adapter.refresh(lists);
                entity_mentor.send(sp.getString("token", ""), Tool.getImei(this), sp.getString("role", ""), question_id, answer_id, "" + message.getType(), message.getToUserAvatar(), handler, lists.size() - 1);
            } else if (requestCode == PhotoUtil.getInstance().ALBUM) {
                // For the album, the path is resolved from the returned content URI before the
                // same encode, add and send steps as the camera branch.
                String path = PhotoUtil.getInstance().getPath(getApplicationContext(), data.getData());
                String photo = null;
                if (!"".equals(path) && path != null) {
                    photo = PictureUtil.bitmapToString(path);
                }
                Message message = new Message(Message.MSG_TYPE_PHOTO, Message.MSG_STATE_SENDING, "Tom", "avatar",
                        "Jerry", photo, path, "1", true, formatter.format(new Date(System.currentTimeMillis())), lists.size());
                lists.add(message);
                adapter.refresh(lists);
                entity_mentor.send(sp.getString("token", ""), Tool.getImei(this), sp.getString("role", ""), question_id, answer_id, "" + message.getType(), message.getToUserAvatar(), handler, lists.size() - 1);
            }
        }
    }

    private View.OnTouchListener getOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                box.hideLayout();
                box.hideKeyboard(Activity_Chat.this);
                return false;
            }
        };
    }

    /**
     * 聊天消息点击事件
     */
    private OnChatItemClickListener getOnChatItemClickListener() {
        return new OnChatItemClickListener() {
            @Override
            public void onTextClick(int position) {

            }

            @Override
            public void onPhotoClick(int position, String path) {
                // The tapped photo's path goes to Activity_ScaleImage as the "path" extra.
                Intent intent = new Intent();
                intent.setClass(Activity_Chat.this, Activity_ScaleImage.class);
                intent.putExtra("path", path);
                startActivity(intent);
            }

            @Override
            public void onFaceClick(int position) {

            }
        };
    }

    /**
     * getOnChatItemClickListener supplies the implementation and initWidget passes it to
     * ChatAdapter; only photo clicks do anything.
     */
    public interface OnChatItemClickListener {

        public void onTextClick(int position);

        public void onPhotoClick(int position, String path);

        public void onFaceClick(int position);
    }

    /**
     * Resend of the message at index tag: it is set back to MSG_STATE_SENDING, then text types send their
     * content and other types send the avatar field holding the photo string.
     */
    @Override
    public void send(int tag) {
        lists.get(tag).setState(Message.MSG_STATE_SENDING);
        // notifyDataSetChanged redraws every row, so the item shows its sending state before the
        // request goes out.
        adapter.notifyDataSetChanged();
        if (lists.get(tag).getType() == 1) {
            entity_mentor.send(sp.getString("token", ""), Tool.getImei(Activity_Chat.this), sp.getString("role", ""), question_id, answer_id, "" + lists.get(tag).getType(), lists.get(tag).getContent(), handler, tag);
        } else {
            entity_mentor.send(sp.getString("token", ""), Tool.getImei(Activity_Chat.this), sp.getString("role", ""), question_id, answer_id, "" + lists.get(tag).getType(), lists.get(tag).getToUserAvatar(), handler, tag);
        }
    }

    @Override
    public void longClick(TextView tv) {
        // The background turns grey when the popup opens; the dismiss listener is empty and leaves
        // it unchanged.
        tv.setBackgroundColor(Color.parseColor("#ECECEC"));
        mPopu.show(tv);
        tv_Copy = tv;
    }

    public void clickBack(View v) {
        finish();
    }

    /**
     * Used only for locally created messages; items rebuilt from the server carry answer_time
     * instead.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

    /**
     * Static, true from onResume until onPause.
     */
    public static boolean isForeground = false;

    @Override
    protected void onResume() {
        isForeground = true;
        // Clears every JPush notification of the app each time the chat comes to the front.
        JPushInterface.clearAllNotifications(this);
        super.onResume();
        MobclickAgent.onPageStart("Activity_Chat");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {

        isForeground = false;
        super.onPause();
        MobclickAgent.onPageEnd("Activity_Chat");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(chatReceiver);
    }

    public void registerMessageReceiver() {
        chatReceiver = new ChatReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority affects only the order of ordered broadcasts among receivers of
        // CHAT_RECEIVED_ACTION.
        filter.setPriority(1000);
        filter.addAction(CHAT_RECEIVED_ACTION);
        registerReceiver(chatReceiver, filter);
    }

    public static final String CHAT_RECEIVED_ACTION = "CHAT_RECEIVED_ACTION";

    public class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must carry an m_id extra. It is compared with the current answer_id,
            // which moves to the server's value after each successful send.
            String m_id = intent.getExtras().getString("m_id");
            if (m_id.equals(answer_id)) {
                getData();
            }
        }

    }
}
