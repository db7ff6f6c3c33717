/*
 * Shows a contact book where the user ticks contacts to @-mention and then confirms the choice.
 * The contact list is loaded asynchronously through Entity_Contact and arrives in the handler,
 * which fills contactList for the SortAdapter; the side bar jumps between letter sections and the
 * search box filters rows. The ticked contacts live in the contacts map keyed by ID; updateList
 * and update keep that map, the row check states, the MyScrollView strip of "@name" items and the
 * selected/total counter in step. On confirm, the activity either submits the selection as a share
 * through Entity_Internet, forwards it to Activity_MsgReplaySend, or returns it as a result,
 * depending on the launch extras.
 */
package com.app.jingyingba.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.db.SPreference;
import com.app.jingyingba.entity.Contact;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Contact;
import com.app.jingyingba.entity.Entity_Internet;
import com.app.jingyingba.util.Constant;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.MyScrollView;
import com.app.jingyingba.view.book.util.PinyinComparator;
import com.app.jingyingba.view.book.view.adapter.SortAdapter;
import com.app.jingyingba.view.book.views.SearchEditText;
import com.app.jingyingba.view.book.views.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 通讯录
 */
public class Activity_MsgReplayBook extends Activity_Base implements MyScrollView.MyCallBack, SortAdapter.MycallBackList {
    /**
     * intent is the launching intent and decides the confirm mode; intent_Return is built only
     * when confirming.
     */
    private Intent intent, intent_Return;
    private TextView tv_Right, tv_Count, dialogTxt;
    private LinearLayout ll_Main;
    /**
     * Full loaded list; the adapter is constructed with this same list object, and filerData
     * always filters from it.
     */
    private List<Contact> contactList;
    private ListView sortListView;
    private SideBar sideBar;
    private SortAdapter adapter;
    private SearchEditText mSearchEditText;
    private ImageView iv_Status;
    /**
     * Selected contacts keyed by contact ID; a second tick of the same ID overwrites its entry. It
     * travels as the "ats" extra in both directions.
     */
    public HashMap<String, Contact> contacts = new HashMap<String, Contact>();
    private MyScrollView sc;
    private CheckBox cb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgreplaybook);
        // Created before initView because the adapter receives this list reference and the handler
        // later appends to it before calling notifyDataSetChanged.
        contactList = new ArrayList<Contact>();
        intent = getIntent();
        initView();
        initEvent();
    }

    /**
     * 按拼音比较Contact的比较器
     */
    public PinyinComparator comparator = new PinyinComparator();

    /**
     * 初始化UI
     */

    private void initView() {
        ll_Main = (LinearLayout) findViewById(R.id.main);
        tv_Right = (TextView) findViewById(R.id.textView_Right);
        tv_Count = (TextView) findViewById(R.id.textView_Count);
        mSearchEditText = (SearchEditText) findViewById(R.id.txt_filter_edit);
        sortListView = (ListView) findViewById(R.id.list_view_user_list);
        sideBar = (SideBar) findViewById(R.id.sild_bar);
        dialogTxt = (TextView) findViewById(R.id.txt_dialog);
        // Passing this as the MycallBackList lets the adapter report check changes to updateList.
        adapter = new SortAdapter(getApplicationContext(), contactList, this);
        sortListView.setAdapter(adapter);
        iv_Status = (ImageView) findViewById(R.id.imageView_Status);
        sc = (MyScrollView) findViewById(R.id.myScrollView_Contacts);
        sc.setItemLayout(R.layout.item_msgreplaysend);
        // Registers this activity as the strip's MyCallBack, whose update(tag) unticks the contact
        // whose strip item was removed.
        sc.initCall(this);
        sc.tv_Add.setVisibility(View.GONE);
        // Outside a "jump" launch, the caller's earlier selection arrives under "ats" and replaces
        // the empty map, so rows loaded later are pre-ticked in the handler.
        if (!intent.getBooleanExtra("jump", false)) {
            contacts = (HashMap<String, Contact>) getIntent().getExtras().getSerializable("ats");// 发送文本退回带数据
        }
        updateSc();
        iv_Status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the selection strip and swaps the icon between the open and closed
                // images.
                if (sc.getVisibility() == View.GONE) {
                    sc.setVisibility(View.VISIBLE);
                    iv_Status.setBackgroundResource(R.mipmap.at_open);
                } else {
                    sc.setVisibility(View.GONE);
                    iv_Status.setBackgroundResource(R.mipmap.at_close);
                }
            }
        });
        tv_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(12)
            public void onClick(View v) {
                // A label containing "确定" means confirm; any other label makes the button clear
                // the search box and hide the keyboard.
                if (tv_Right.getText().toString().contains("确定")) {
                    // 互联网分享：提交@的对象
                    if ("internet".equals(intent.getExtras().getString("internet", ""))) {
                        // Builds "role:ID," for each selected contact, e.g. role 2 with IDs 7 and
                        // 9 gives "2:7,2:9,"; the order follows HashMap iteration, not list order.
                        StringBuffer ids = new StringBuffer();
                        Iterator<Map.Entry<String, Contact>> iter = contacts.entrySet().iterator();
                        ids.setLength(0);
                        while (iter.hasNext()) {
                            Map.Entry<String, Contact> entry = iter.next();
                            Contact val = entry.getValue();
                            ids.append(val.getRole() + ":" + val.getID() + ",");
                        }
                        // An empty selection shows a toast instead of submitting anything.
                        if (ids.length() > 0) {
                            MyProgressDialog.getIntance(Activity_MsgReplayBook.this).displayProgressDialog("分享提交中......");
                            getSharedPreferences("user", MODE_PRIVATE);
                            Entity_Internet entity = new Entity_Internet();
                            // deleteCharAt drops the trailing comma, so "2:7,2:9," is sent as
                            // "2:7,2:9"; the reply is delivered to handler.
                            entity.at(SPreference.getInstance().getString("token", ""), Tool.getImei(Activity_MsgReplayBook.this), SPreference.getInstance().getString("role", ""), getIntent().getStringExtra("id"), ids.deleteCharAt(ids.length() - 1).toString(), handler);
                        } else {
                            ToastUtil.showMessage(Activity_MsgReplayBook.this, "没有@的对象", "没有@的对象");
                        }
                    } else if (intent.getBooleanExtra("jump", false)) {
                        Iterator<Map.Entry<String, Contact>> iter = contacts.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String, Contact> entry = iter.next();
                            Contact value = entry.getValue();
                            String key = entry.getKey();
                        }
                        // Jump mode starts Activity_MsgReplaySend anew with the message_id,
                        // jump=true and the selection, then finishes instead of returning a
                        // result.
                        intent_Return = new Intent();
                        intent_Return.setClass(Activity_MsgReplayBook.this, Activity_MsgReplaySend.class);
                        intent_Return.putExtra("message_id", intent.getStringExtra("message_id"));
                        intent_Return.putExtra("jump", true);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ats", contacts);
                        intent_Return.putExtras(bundle);
                        startActivity(intent_Return);
                        finish();
                    } else {//普通方式退回
                        // Default mode hands the selection back to the caller with result code 1.
                        intent_Return = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ats", contacts);
                        intent_Return.putExtras(bundle);
                        setResult(1, intent_Return);
                        finish();
                    }
                } else {
                    // Clearing the text fires afterTextChanged, so filerData("") restores the full
                    // list.
                    mSearchEditText.setText("");
                    ll_Main.requestFocus();
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    public void clickBack(View v) {
        // Finishing without setResult returns no "ats" selection to the caller.
        finish();
    }

    private void updateSc() {
        // Posted to the strip so it runs later on the UI thread; after reInit it adds one "@name"
        // item per selected contact with the contact ID as its tag, which update(tag) later
        // receives.
        sc.post(new Runnable() {
            @Override
            public void run() {
                sc.reInit();
                Iterator<Map.Entry<String, Contact>> iter = contacts.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Contact> entry = iter.next();
                    Contact val = entry.getValue();
                    sc.addItem("@" + val.getName(), val.getID());
                }
            }
        });
    }

    private void initEvent() {

        sortListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // A row click only flips that row's checkbox; the selection map changes through the
        // adapter's MycallBackList callback, updateList.
        sortListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cb = (CheckBox) view.findViewById(R.id.checkbox);
                cb.setChecked(!cb.isChecked());
            }
        });

        // Starts the asynchronous load; rows appear only when the handler's default branch parses
        // the reply.
        getDate();// 获取联系人数据源

        // 设置右侧触摸监听
        sideBar.setmTextDialog(dialogTxt);
        // The touched letter's first character is mapped to the first row of that section; -1
        // means no such section, and the list is left where it is.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String str) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(str.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        // 根据输入框输入值的改变来过滤搜索
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence str, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // 根据输入框中的值来过滤数据并更新ListView
                try {
                    // Every edit re-filters, so the list always matches the current box text.
                    filerData(mSearchEditText.getText().toString());
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 为ListView填充数据
     */
    private void getDate() {
        // Token, institutions_id and role come from the "user" preferences; the progress bar shown
        // here is closed by the handler on any message.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        showProgressBar("数据获取......");
        Entity_Contact entity_Contact = new Entity_Contact();
        entity_Contact.contactList(Tool.getImei(this), sp.getString("token", ""), sp.getString("institutions_id", ""), sp.getString("role", ""), handler);
    }

    /**
     * *************
     * 根据输入框中的值来过滤数据并更新ListView
     */

    private void filerData(String str) throws BadHanyuPinyinOutputFormatCombination {
        // An empty query uses contactList itself; otherwise rows whose name and department joined
        // together contain the query are kept, case-sensitively. For example, name "Li" with
        // department "Sales" gives "LiSales", so the query "iS" matches across the join. No match
        // passes an empty list.
        List<Contact> fContacts = new ArrayList<Contact>();

        if (TextUtils.isEmpty(str)) {
            fContacts = contactList;
        } else {
            fContacts.clear();
            for (Contact contact : contactList) {
                String name = contact.getName() + contact.getDepartment();
                if (name.indexOf(str) != -1) {
                    fContacts.add(contact);
                }
            }
        }

        adapter.updateListView(fContacts);
    }

    /**
     * Created while the activity is constructed, so it runs on the main thread and may touch views
     * directly.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Closed first for every message, so both the contact load and the share submit end
            // the spinner.
            closeProgressBar();
            // Every message other than app_news_share is treated as the contact-list response. Only what app_news_share is
            // the sharing result.
            switch (msg.what) {
                default:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_MsgReplayBook.this, "获取数据失败", null);
                        break;
                    }
                    JSONObject json = (JSONObject) msg.obj;
                    Log.e("YK", "得到联系人列表：" + json.toString());
                    // Status "1010" is the branch that parses the reply: each "list" entry carries
                    // a section "key" and a "datas" array of contacts.
                    if ("1010".equals(json.getString("status"))) {
                        JSONArray jsonObjs;
                        try {
                            jsonObjs = json.getJSONArray("list");
                        } catch (Exception e) {
                            ToastUtil.showMessage(Activity_MsgReplayBook.this, "返回格式错误", null);
                            break;
                        }
                        for (int i = 0; jsonObjs != null && i < jsonObjs.size(); i++) {
                            JSONObject object = (JSONObject) jsonObjs.get(i);
                            String key = object.getString("key");
                            // An empty or "0" key is grouped under "#".
                            if ("".equals(key) || "0".equals(key))
                                key = "#";
                            JSONArray arrays = object.getJSONArray("datas");
                            for (int j = 0; arrays != null && j < arrays.size(); j++) {
                                Contact data = new Contact();
                                JSONObject jsonObject = (JSONObject) arrays.get(j);
                                data.setID(jsonObject.getString("ID"));
                                data.setName(jsonObject.getString("name"));
                                data.setRegion(jsonObject.getString("region"));
                                data.setDepartment(jsonObject.getString("department"));
                                data.setRole(jsonObject.getString("role"));
                                data.setJob(jsonObject.getString("job"));
                                // Contacts already in the selection map are shown ticked, so a
                                // returned selection reappears checked.
                                if (contacts.containsKey(jsonObject.getString("ID"))) {
                                    data.setChecked(true);
                                } else {
                                    data.setChecked(false);

                                }
                                data.setLetter(key);
                                contactList.add(data);
                            }
                        }
                        // Shows selected/total, e.g. 3 ticked of 120 loaded reads "3/120".
                        tv_Count.setText(contacts.size() + "/" + contactList.size());
                        adapter.notifyDataSetChanged();
                    } else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
                        ToastUtil.showMessage(Activity_MsgReplayBook.this, EntityHeader.REPEAT_INFO, json.getString("info"));
                        Intent intent = new Intent(Activity_MsgReplayBook.this, Activity_Login.class);
                        startActivity(intent);
                        SharedPreferences sharedPerferences = getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPerferences.edit();
                        editor.clear();
                        editor.commit();
                        getApplicationContext().sendBroadcast(new Intent(Constant.EXIT_APP_ACTION));
                    } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                        ToastUtil.showMessage(Activity_MsgReplayBook.this, EntityHeader.ERROR_INFO, json.getString("info"));
                    } else {
                        ToastUtil.showMessage(Activity_MsgReplayBook.this, "获取失败", json.getString("info"));
                    }
                    break;
                // Reply to the share submitted from the confirm button.
                case EntityHeader.app_news_share:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_MsgReplayBook.this, "服务器返回失败", null);
                        break;
                    }
                    JSONObject json_at = (JSONObject) msg.obj;
                    Log.e("YK", "互联网分享得到数据：" + json_at.toString());
                    // On this status the selection is cleared, listeners of "action.refreshList"
                    // are notified and the activity closes.
                    if ("1010".equals(json_at.getString("status"))) {
                        ToastUtil.showMessage(Activity_MsgReplayBook.this, "分享成功", json_at.getString("info"));
                        contacts.clear();
                        Intent intent = new Intent();
                        intent.setAction("action.refreshList");
                        sendBroadcast(intent);
                        finish();
                    } else if (EntityHeader.REPEAT.equals(json_at.getString("status"))) {
                        // Unlike the contact-list branch, REPEAT here is forwarded to
                        // Activity_Main_new.exit as EXITLOGIN with the reply attached, alongside
                        // the exit broadcast.
                        Message message = new Message();
                        message.obj = json_at;
                        message.what = Activity_Main_new.EXITLOGIN;
                        Activity_Main_new.exit.sendMessage(message);
                        getApplicationContext().sendBroadcast(new Intent(Constant.EXIT_APP_ACTION));
                    } else if (EntityHeader.ERROR.equals(json_at.getString("status"))) {
                        ToastUtil.showMessage(Activity_MsgReplayBook.this, EntityHeader.ERROR_INFO, json_at.getString("info"));
                    } else {
                        ToastUtil.showMessage(Activity_MsgReplayBook.this, "分享失败", json_at.getString("info"));
                    }
                    break;
            }
        }

        ;
    };

    @Override
    public void update(String tag) {
        // Called from the strip with a removed item's tag, which is the contact ID; it unticks
        // only the first loaded row with that ID.
        for (int i = 0; i < contactList.size(); i++) {
            if (tag.equals(contactList.get(i).getID())) {
                contactList.get(i).setChecked(false);
                contacts.remove(tag);
                break;
            }
        }
        // The tag is removed from contacts even when no loaded row matches it; the rows are
        // refreshed only if any have loaded.
        contacts.remove(tag);
        if (contactList.size() != 0) {
            adapter.notifyDataSetChanged();
        }

        // The counter is refreshed even when nothing matched, e.g. "2/0" before any rows have
        // loaded.
        tv_Count.setText(contacts.size() + "/" + contactList.size());
    }

    @Override
    public void updateList(Contact contact) {
        // A tick adds or overwrites the entry; an untick removes it only if present. The strip is
        // rebuilt only when the map changed, but the counter is always refreshed.
        if (contact.getChecked()) {
            contacts.put(contact.getID(), contact);
            updateSc();
        } else if (contacts.containsKey(contact.getID())) {
            contacts.remove(contact.getID());
            updateSc();
        }
        tv_Count.setText(contacts.size() + "/" + contactList.size());
    }
}
