/*
 * Shows the contacts for a contact_id and contact_type passed in the launching Intent, loads them
 * from the server, and lets the user jump by index letter, search by text and tap a contact to
 * open its details. onCreate builds the views, then initEvent sets the listeners and starts the
 * request. The reply arrives on handler, which fills contactList with every parsed contact and
 * copies it into fContacts, the list the screen shows. The search box rebuilds fContacts from
 * contactList on each edit, so contactList stays the full set while fContacts is the filtered
 * view. Selection changes reported through update and updateList are kept in the contacts map,
 * keyed by contact ID.
 */
package com.app.jingyingba.activity;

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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.adapter.Contact_List_Adapter;
import com.app.jingyingba.entity.Contact;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Contact;
import com.app.jingyingba.util.Constant;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.MyScrollView;
import com.app.jingyingba.view.book.util.PinyinComparator;
import com.app.jingyingba.view.book.view.adapter.SortAdapter;
import com.app.jingyingba.view.book.views.SearchEditText;
import com.app.jingyingba.view.book.views.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * The two callback interfaces are answered by update and updateList, which keep the contacts map
 * in step with each contact's checked flag.
 */
public class Activity_Contact_List extends Activity_Base implements  MyScrollView.MyCallBack,SortAdapter.MycallBackList{
    /**
     * Full set of contacts parsed from the server reply. Filtering reads from it but never removes
     * from it, so clearing the search brings back every entry.
     */
    private  List<Contact> contactList;
    //用于创建全局变量存储被选中条目联系人
    public HashMap<String, Contact> contacts = new HashMap<>();

    private LinearLayout ll_Main;// 主父布局
    private TextView tv_Right;
    /**
     * 搜索组件
     */
    private SearchEditText mSearchEditText;
    /**
     * 侧边栏
     */
    private SideBar sideBar;
    /**
     * 中间展示的字母提示
     */
    private TextView dialogTxt;
    private ListView sortListView;
    private Contact_List_Adapter adapter;
    // 传递过来的Intent
    private Intent intent;
    private Intent intent_Return;
    /**
     * 根据字母首字符来排序
     */
    public PinyinComparator comparator = new PinyinComparator();
    /**
     * @description 缓存文件user
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity__contact);
        // The same "user" preferences file supplies the token, institutions_id and role that
        // getData sends.
        sp = getSharedPreferences("user", MODE_PRIVATE);
        this.contactList = new ArrayList<Contact>();
        intent = getIntent();
        // initView must run first, because initEvent sets listeners on the views it finds, and the
        // reply handling uses adapter, content and tips.
        initView();
        initEvent();
    }

    private FrameLayout content;
    private TextView tips;
    /**
     * 初始化view
     */
    private void initView() {
        this.ll_Main = (LinearLayout) findViewById(R.id.main);
        this.tv_Right = (TextView) findViewById(R.id.textView_Right);
        this.content=(FrameLayout)findViewById(R.id.content);
        this.tips=(TextView) findViewById(R.id.tips);
         this.mSearchEditText = (SearchEditText) findViewById(R.id.txt_filter_edit);
         this.sortListView = (ListView) findViewById(R.id.list_view_user_list);
         this.sideBar = (SideBar) findViewById(R.id.sild_bar);
         this.dialogTxt = (TextView) findViewById(R.id.txt_dialog);
         // The adapter starts on fContacts, which is empty until a reply is parsed. fContacts is a
         // field set at declaration, so it already exists when onCreate runs.
         this.adapter = new Contact_List_Adapter(this,fContacts);
         sortListView.setAdapter(adapter);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
          //去掉点击选中背景
          sortListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
          sortListView.setChoiceMode(sortListView.CHOICE_MODE_MULTIPLE);
          //点击条目进入联系人详情
          sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  // position indexes fContacts, the list currently shown. A tap during a search
                  // therefore opens the filtered entry, not the one at that index in contactList.
                  Intent intent =new Intent(Activity_Contact_List.this,ActivityContact.class);
                  intent.putExtra("user_headImage",fContacts.get(position).getImage());
                  intent.putExtra("user_phone",fContacts.get(position).getPhone());
                  intent.putExtra("user_job",fContacts.get(position).getJob());
                  intent.putExtra("user_name",fContacts.get(position).getName());
                  intent.putExtra("user_id",fContacts.get(position).getID());
                  intent.putExtra("user_role",fContacts.get(position).getRole());
                  startActivity(intent);
              }
          });
          // Starts the load and shows the progress bar. The parsed result is applied in handler.
          getData();
          /**
           * 设置右侧拖动侧边栏中间，出现的字母提示
           */
          sideBar.setmTextDialog(dialogTxt);
          sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
              // The first character of the touched letter is looked up as a section. A result of
              // -1 means no shown contact has that letter, so the list stays where it is. For
              // example, dragging to a letter with no group leaves the scroll position unchanged.
              @Override
              public void onTouchingLetterChanged(String str) {
                  //拖动的时候要开始确定位置信息
                  int position = adapter.getPositionForSection((str.charAt(0)));
                  //当前的拖动条定位到有item的位置
                  if (position != -1) {
                      sortListView.setSelection(position);
                  }
              }
          });
          /**
           * 输入框检测
           */
          mSearchEditText.addTextChangedListener(new TextWatcher() {
              @Override
              public void onTextChanged(CharSequence str, int arg1, int arg2, int arg3) {
              }

              @Override
              public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
              }

              @Override
              public void afterTextChanged(Editable arg0) {
                  Log.e("YK","mSearchEditText的字数："+mSearchEditText.getText().toString().length());
                  // Each edit reruns the whole filter over contactList. A pinyin format exception
                  // is only printed, and fContacts keeps whatever state it had reached.
                  try {
                      filerData(mSearchEditText.getText().toString());
                      Log.e("YK","fContacts的字数："+fContacts.size());
                  } catch (BadHanyuPinyinOutputFormatCombination e) {
                      e.printStackTrace();
                  }
              }
          });
    }

    /**
     * The progress bar shown here is closed by handler at the start of every message it receives,
     * whatever the outcome.
     */
    private void getData() {
        this.showProgressBar("数据加载中...");
        Entity_Contact enctity_Contact = new Entity_Contact();
        // The request carries the IMEI, the cached token, the institution and the role, plus the
        // contact_id and contact_type extras. Missing preference values are sent as empty strings.
        // The reply comes back to handler as message EntityHeader.app_contact_list.
        enctity_Contact.contactList(Tool.getImei(this),
                sp.getString("token", ""),
                sp.getString("institutions_id",""),
                sp.getString("role",""),
                getIntent().getStringExtra("contact_id"),
                getIntent().getStringExtra("contact_type"),
                handler);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     * handleMessage therefore runs on that thread and can update the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeProgressBar();
            switch (msg.what) {
                //list 获取数据
                case EntityHeader.app_contact_list: {
                    // A null obj means no JSON came back. Only a toast is shown, and the list
                    // stays as it was.
                    if(msg.obj == null) {
                        ToastUtil.showMessage(Activity_Contact_List.this, "获取数据失败", null);
                        break;
                    }
                    JSONObject json = (JSONObject) msg.obj;
                    Log.e("YK", "得到联系人列表："+json.toString());
                    // Only status "1010" counts as success. REPEAT, ERROR and any other status go
                    // to the branches below, and none of those branches changes the list.
                    if ("1010".equals(json.getString("status"))) {// 获取数据返回成功
                        JSONArray jsonObjs;
                        try {
                            jsonObjs = json.getJSONArray("list");
                        } catch (Exception e) {
                            ToastUtil.showMessage(Activity_Contact_List.this, "返回格式错误", null);
                            break;
                        }
                        if (jsonObjs != null) {
                            for (int i = 0; i < jsonObjs.size(); i++) {
                                JSONObject jsonObj = (JSONObject) jsonObjs.get(i);
                                String key = jsonObj.getString("key");
                                // A group key of "" or "0" becomes "#", so those contacts sit
                                // under the "#" index letter.
                                if("".equals(key)||"0".equals(key))
                                {
                                     key="#";
                                }
                                JSONArray jsonObjs_Data = jsonObj.getJSONArray("datas");
                                //2.得到data值
                                if (jsonObjs_Data != null) {
                                    for (int j = 0; j < jsonObjs_Data.size(); j++) {
                                        Contact item = new Contact();
                                        JSONObject obj = (JSONObject) jsonObjs_Data.get(j);
                                        item.setImage(obj.getString("user_headImage"));
                                        item.setName(obj.getString("user_name"));
                                        item.setPhone(obj.getString("user_phone"));
                                        item.setID(obj.getString("user_id"));
                                        item.setRole(obj.getString("user_role"));
                                        item.setJob(obj.getString("user_job"));
                                        // Every contact in a group takes that group's key as its
                                        // letter. The letter is not derived from the name here.
                                        item.setLetter(key);
                                        contactList.add(item);
                                    }
                                }
                            }
                        }
                        // The parsed contacts are appended to fContacts. If "list" was absent,
                        // jsonObjs is null and nothing new is added, but the empty check below
                        // still runs. For example, two groups with 3 and 4 entries add 7 contacts.
                        fContacts.addAll(contactList);
                        // With no contacts, the content frame is hidden and tips reads "无联系人".
                        // Otherwise the frame is made visible.
                        if (fContacts.size()==0)
                        {
                            content.setVisibility(View.GONE);
                            tips.setText("无联系人");
                        }else{
                            content.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
                        // For a repeated-login status, the JSON is forwarded to the main screen's
                        // exit handler as message Activity_Main_new.EXITLOGIN. An "EXIT" broadcast is also sent so other
                        // screens can close.
                        Message msg_repeat = new Message();
                        msg_repeat.obj = json;
                        msg_repeat.what = Activity_Main_new.EXITLOGIN;
                        Activity_Main_new.exit.sendMessage(msg_repeat);
                        Activity_Contact_List.this.getApplicationContext().sendBroadcast(new Intent(Constant.EXIT_APP_ACTION));
                    } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                        ToastUtil.showMessage(Activity_Contact_List.this, EntityHeader.ERROR_INFO,
                                json.getString("info"));
                    } else {
                        ToastUtil.showMessage(Activity_Contact_List.this, "获取失败", json.getString("info"));
                    }
                    break;
                }
            }
        }
    };

    /**
     * Clears the selection for the contact whose ID equals tag. The first match in contactList is
     * unchecked and removed from contacts, and the search stops there. tag must not be null,
     * because tag.equals is called on it. When contactList is empty, the tag is still removed from
     * the map and the adapter is not refreshed.
     */
    @Override
    public void update(String tag) {
        for(int i =0;i<contactList.size();i++){
            if(tag.equals(contactList.get(i).getID())){
                contactList.get(i).setChecked(false);
                contacts.remove(tag);
                break;
            }
        }
        if (contactList.size()==0)
        {
            contacts.remove(tag);
        }else{
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void updateList(Contact c) {
        if(c.getChecked()){
            contacts.put(c.getID(),c);
        }else if(contacts.containsKey(c.getID())){
            contacts.remove(c.getID());
        }
    }

    /**
     * The contacts currently displayed, which item clicks index into. handler fills it first, and
     * filerData rebuilds it.
     */
    List<Contact> fContacts = new ArrayList<Contact>();

    /**
     * 根据输入框输入值的改变来过滤搜索
     *
     * @param filterStr
     * @throws BadHanyuPinyinOutputFormatCombination
     */
    private void filerData(String filterStr) throws BadHanyuPinyinOutputFormatCombination {
        // An empty or null filter, as TextUtils.isEmpty tests it, restores the full list in
        // contactList order.
        if (TextUtils.isEmpty(filterStr)) {
            this.fContacts.clear();
            this.fContacts.addAll(contactList);
        } else {
            this.fContacts.clear();
            for (Contact contact : contactList) {
                // Case-sensitive substring match over the name followed by the department. For
                // example, with name "张三" and department "销售部", the filter "销售" is found at index
                // 2 of "张三销售部", so the contact is kept. The filter "李" gives -1, so that contact
                // is dropped.
                if((contact.getName()+contact.getDepartment()).indexOf(filterStr.toString()) != -1){
                    fContacts.add(contact);
                }
            }
        }
        // The same empty-state rule as the reply handling applies, so a search with no matches
        // hides the list and shows "无联系人".
        if (fContacts.size()==0)
        {
            content.setVisibility(View.GONE);
            tips.setText("无联系人");
        }else{
            content.setVisibility(View.VISIBLE);
        }
        // Hands the rebuilt list to the adapter after the empty-state check, so the visible tips
        // text and the list contents agree.
        adapter.updateListView(fContacts);
    }
}
