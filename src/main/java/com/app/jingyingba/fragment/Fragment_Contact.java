/*
 * Shows the contact screen: a list of address groups followed by frequent contacts, loaded once
 * when the view is built, and a search box that puts search results into the same list view while
 * it holds text. Both network requests reply through the one handler, which tells them apart by
 * msg.what, parses the JSON into the list fields and sets a new adapter. The isSearch flag is set
 * when results are shown and cleared when the box is emptied. It decides whether a clicked
 * position is read against Contact_Search_list or against the grouped layout of Address_list then
 * Contact_list. Each search is numbered by searchCount, so only the reply to the latest edit is
 * applied.
 */
package com.app.jingyingba.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.activity.ActivityContact;
import com.app.jingyingba.activity.Activity_Contact_List;
import com.app.jingyingba.activity.Activity_Main_new;
import com.app.jingyingba.adapter.Contact_List_Adapter;
import com.app.jingyingba.adapter.ListViewAdapter_Fragment_Contact;
import com.app.jingyingba.entity.Contact;
import com.app.jingyingba.entity.EntityCantact;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Address;
import com.app.jingyingba.entity.Entity_Contact;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.SEListView;
import com.app.jingyingba.view.book.views.SearchEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人Fragment
 *
 */
public class Fragment_Contact extends Fragment {

    /**
     * fragment标示
     */
    public static final int FRAGMENT_CONTACT = 4;
    /**
     * 输入框
     */
    private SearchEditText editText;
    /**
     * 常用联系人
     */
    private SEListView listView;
    /**
     * 分组
     */
    private List<Entity_Address> Address_list = new ArrayList<>();
    /**
     * 常用联系人
     */
    private List<EntityCantact> Contact_list = new ArrayList<>();
    /**
     * 适配器
     */
    private Contact_List_Adapter contact_list_adapter;
    /**
     * 联系人SharedPreferences
     */
    private SharedPreferences sp;
    /**
     * 联系人搜索
     */
    List<Contact> Contact_Search_list;
    /**
     * 提示信息
     */
    private TextView Tips;
    /**
     * Receives the replies to both requests. msg.obj carries the reply as a JSONObject, or null
     * when no data came back. msg.what selects the branch, and for searches arg2 carries the
     * request number.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A reply can arrive after the fragment has left its activity. It is dropped there,
            // before anything casts getActivity() or touches the views.
            if (getActivity() == null) {
                return;
            }
            // The search sends no progress bar of its own, so only the contact list reply closes one.
            if (msg.what != EntityHeader.app_contacts_search) {
                ((Activity_Main_new) Fragment_Contact.this.getActivity()).closeProgressBar();
            }
            // Unrecognised message codes are ignored, after the progress bar has already been
            // closed above.
            switch (msg.what) {
                default:
                    return;
                case EntityHeader.app_contacts_search:
                    // Only the reply to the latest search is shown; an earlier one arriving late is
                    // dropped.
                    if (msg.arg2 != searchCount) {
                        return;
                    }
                    // With no JSON a toast is shown and the list keeps whatever it showed before.
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Fragment_Contact.this.getActivity(), "获取数据失败", null);
                        return;
                    }
                    JSONObject searchJson = (JSONObject) msg.obj;
                    Log.e("YK","联系人搜索的返回JSON：" + searchJson.toString());
                    // When status is "1010", each entry of the "list" array becomes one Contact in
                    // array order. The click handler later reads that list at index position - 1.
                    if ("1010".equals(searchJson.getString("status"))) {
                        Contact_Search_list = new ArrayList<>();
                        for (int i = 0; i < searchJson.getJSONArray("list").size(); i++) {
                            Contact contact = new Contact();
                            contact.setImage(searchJson.getJSONArray("list").getJSONObject(i).getString("user_headImage"));
                            contact.setName(searchJson.getJSONArray("list").getJSONObject(i).getString("user_name"));
                            contact.setPhone(searchJson.getJSONArray("list").getJSONObject(i).getString("user_phone"));
                            contact.setRole(searchJson.getJSONArray("list").getJSONObject(i).getString("user_role"));
                            contact.setJob(searchJson.getJSONArray("list").getJSONObject(i).getString("user_job"));
                            contact.setID(searchJson.getJSONArray("list").getJSONObject(i).getString("user_id"));
                            Contact_Search_list.add(contact);
                        }
                        // The box is checked again because the user may have cleared it while the
                        // request was in flight. In that case the grouped adapter is restored from
                        // Address_list and Contact_list instead of showing results for text that
                        // is gone.
                        if (editText.getText().toString().length() != 0) {
                            // An empty result hides the list and shows a tip in its place. The
                            // list is shown again by the next non-empty result or by clearing the
                            // box.
                            if (Contact_Search_list.size() == 0) {
                                listView.setVisibility(View.GONE);
                                Tips.setText("未查到此联系人");
                            } else {
                                Tips.setText("");
                                if (editText.getText().toString().length() != 0) {
                                    listView.setVisibility(View.VISIBLE);
                                    Contact_List_Adapter contact_list_adapter = new Contact_List_Adapter(getActivity(), Contact_Search_list);
                                    listView.setAdapter(contact_list_adapter);
                                    // From here on, clicks are read against the search results
                                    // instead of the groups.
                                    isSearch = true;
                                }
                            }
                        } else {
                            ListViewAdapter_Fragment_Contact adapter = new ListViewAdapter_Fragment_Contact(getActivity(), Address_list, Contact_list);
                            listView.setAdapter(adapter);
                        }
                    } else if (EntityHeader.REPEAT.equals(searchJson.getString("status"))) {
                        Message message = new Message();
                        message.obj = searchJson;
                        message.what = Activity_Main_new.EXITLOGIN;
                        Activity_Main_new.exit.sendMessage(message);
                    } else if (EntityHeader.ERROR.equals(searchJson.getString("status"))) {
                        ToastUtil.showMessage(Fragment_Contact.this.getActivity(), EntityHeader.ERROR_INFO, searchJson.getString("info"));
                    } else {
                        ToastUtil.showMessage(Fragment_Contact.this.getActivity(), "登录失败", searchJson.getString("info"));
                    }
                    break;
                case EntityHeader.app_contact:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Fragment_Contact.this.getActivity(), "获取数据失败", null);
                        return;
                    }
                    JSONObject contactJson = (JSONObject) msg.obj;
                    Log.e("YK","联系人的返回JSON：" + contactJson.toString());
                    // On status "1010" both fields get fresh lists, not cleared ones. The "list"
                    // array fills Address_list and "frequent_contacts" fills Contact_list, each in
                    // server order, which is the order the click handler's arithmetic assumes.
                    if ("1010".equals(contactJson.getString("status"))) {
                        Address_list = new ArrayList<>();
                        Contact_list = new ArrayList<>();
                        for (int i = 0; i < contactJson.getJSONArray("list").size(); i++) {
                            Entity_Address entity_address = new Entity_Address();
                            entity_address.setContact_id(contactJson.getJSONArray("list").getJSONObject(i).getString("contact_id"));
                            entity_address.setContact_name(contactJson.getJSONArray("list").getJSONObject(i).getString("contact_name"));
                            entity_address.setContact_type(contactJson.getJSONArray("list").getJSONObject(i).getString("contact_type"));
                            entity_address.setContact_type_title(contactJson.getJSONArray("list").getJSONObject(i).getString("contact_type_title"));
                            Address_list.add(entity_address);
                        }
                        for (int i = 0; i < contactJson.getJSONArray("frequent_contacts").size(); i++) {
                            EntityCantact contact = new EntityCantact();
                            contact.setUser_headImage(contactJson.getJSONArray("frequent_contacts").getJSONObject(i).getString("user_headImage"));
                            contact.setUser_name(contactJson.getJSONArray("frequent_contacts").getJSONObject(i).getString("user_name"));
                            contact.setUser_phone(contactJson.getJSONArray("frequent_contacts").getJSONObject(i).getString("user_phone"));
                            contact.setUser_role(contactJson.getJSONArray("frequent_contacts").getJSONObject(i).getString("user_role"));
                            contact.setUser_job(contactJson.getJSONArray("frequent_contacts").getJSONObject(i).getString("user_job"));
                            contact.setUser_id(contactJson.getJSONArray("frequent_contacts").getJSONObject(i).getString("user_id"));
                            Contact_list.add(contact);
                        }
                        // The grouped adapter takes both lists, and the click handler indexes the
                        // same fields, groups first.
                        ListViewAdapter_Fragment_Contact adapter = new ListViewAdapter_Fragment_Contact(getActivity(), Address_list, Contact_list);
                        listView.setAdapter(adapter);
                    } else if (EntityHeader.REPEAT.equals(contactJson.getString("status"))) {
                        Message exitMessage = new Message();
                        exitMessage.obj = contactJson;
                        exitMessage.what = Activity_Main_new.EXITLOGIN;
                        Activity_Main_new.exit.sendMessage(exitMessage);
                    } else if (EntityHeader.ERROR.equals(contactJson.getString("status"))) {
                        ToastUtil.showMessage(Fragment_Contact.this.getActivity(), EntityHeader.ERROR_INFO, contactJson.getString("info"));
                    } else {
                        ToastUtil.showMessage(Fragment_Contact.this.getActivity(), "登录失败", contactJson.getString("info"));
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, null);
        // Both requests read token, institutions_id and role from the "user" preferences each time
        // they are sent, so sp has to be set before getContactData runs at the end of this method.
        sp = getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);
        editText = ((SearchEditText) view.findViewById(R.id.search));
        Tips = ((TextView) view.findViewById(R.id.tips));
        // Only afterTextChanged acts. It sees the full text after each edit, including edits made
        // in code.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit that leaves text starts a new search request, with no delay between
                // keystrokes; clicks keep to the grouped layout until the results are shown.
                if (editText.getText().toString().length() != 0) {
                    // Each call raises searchCount, so a reply to any earlier text is dropped by
                    // the handler.
                    getSearch(editText.getText().toString());
                } else {
                    // Clearing the box switches clicks back to the grouped layout and rebuilds its
                    // adapter from the lists held in memory; before the first contact reply those
                    // lists are still empty.
                    isSearch = false;
                    Tips.setText("");
                    listView.setVisibility(View.VISIBLE);
                    ListViewAdapter_Fragment_Contact adapter = new ListViewAdapter_Fragment_Contact(getActivity(), Address_list, Contact_list);
                    listView.setAdapter(adapter);
                }
            }
        });
        listView = ((SEListView) view.findViewById(R.id.contact));

        // Both layouts map their first data entry to position 1, so list indexes are found by
        // subtracting from the clicked position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (isSearch) {
                    // A search result opens ActivityContact with its six fields as extras. A
                    // frequent contact in the grouped layout below sends the same keys.
                    Intent intent = new Intent(Fragment_Contact.this.getActivity(), ActivityContact.class);
                    intent.putExtra("user_headImage", Contact_Search_list.get(position - 1).getImage());
                    intent.putExtra("user_name", Contact_Search_list.get(position - 1).getName());
                    intent.putExtra("user_phone", Contact_Search_list.get(position - 1).getPhone());
                    intent.putExtra("user_role", Contact_Search_list.get(position - 1).getRole());
                    intent.putExtra("user_job", Contact_Search_list.get(position - 1).getJob());
                    intent.putExtra("user_id", Contact_Search_list.get(position - 1).getID());
                    startActivity(intent);
                } else {
                    // In the grouped layout, positions 1 to Address_list.size() are groups, the
                    // next position maps to nothing, and later ones are frequent contacts. With 3
                    // groups, positions 1–3 open groups 0–2, position 4 does nothing, and position
                    // 5 opens Contact_list index 5 - 3 - 2 = 0.
                    if ((position < Address_list.size() + 1)) {
                        // A group screen gets only the group's contact_id and contact_type.
                        Intent groupIntent = new Intent(Fragment_Contact.this.getActivity(), Activity_Contact_List.class);
                        groupIntent
                                .putExtra("contact_id", Fragment_Contact.this.Address_list.get(position - 1).getContact_id());
                        groupIntent
                                .putExtra("contact_type", Fragment_Contact.this.Address_list.get(position - 1).getContact_type());
                        startActivity(groupIntent);
                        return;
                    }
                    if ((position > Address_list.size() + 1)) {
                        Intent contactIntent = new Intent(Fragment_Contact.this.getActivity(), ActivityContact.class);
                        contactIntent.putExtra("user_headImage", Fragment_Contact.this.Contact_list.get(position - Fragment_Contact.this.Address_list.size() - 2).getUser_headImage());
                        contactIntent.putExtra("user_name", Fragment_Contact.this.Contact_list.get(position - Fragment_Contact.this.Address_list.size() - 2).getUser_name());
                        contactIntent.putExtra("user_phone", Fragment_Contact.this.Contact_list.get(position - Fragment_Contact.this.Address_list.size() - 2).getUser_phone());
                        contactIntent.putExtra("user_role", Fragment_Contact.this.Contact_list.get(position - Fragment_Contact.this.Address_list.size() - 2).getUser_role());
                        contactIntent.putExtra("user_job", Fragment_Contact.this.Contact_list.get(position - Fragment_Contact.this.Address_list.size() - 2).getUser_job());
                        contactIntent.putExtra("user_id", Fragment_Contact.this.Contact_list.get(position - Fragment_Contact.this.Address_list.size() - 2).getUser_id());
                        startActivity(contactIntent);
                    }
                }
            }
        });
        // The first load starts once the views and listeners exist. The progress bar it opens is
        // closed by the handler when the reply arrives.
        getContactData();
        return view;
    }

    /**
     * 联系人
     */
    public void getContactData() {
        ((Activity_Main_new) getActivity()).showProgressBar("数据加载中...");
        // Casts the host to Activity_Main_new for the progress bar, so this fragment expects to
        // live in that activity. The request carries the device IMEI and the stored credentials,
        // sending "" for any missing preference, and its reply arrives on handler as app_contact.
        Entity_Contact contact = new Entity_Contact();
        contact.contacts(Tool.getImei(getActivity()), sp.getString("token", ""), sp.getString("institutions_id", ""), sp.getString("role", ""), handler);
    }

    /**
     * 联系人搜索
     */
    public void getSearch(String Information) {
        // Sends the typed text as it stands, with the same credentials as getContactData. Unlike
        // the first load, no progress bar is opened.
        Entity_Contact contact = new Entity_Contact();
        // Search replies arrive on the same handler as message app_contacts_search, numbered so that one returning
        // out of order with the typed text is known.
        contact.setMessagePosition(++searchCount);
        contact.contactSearch(Tool.getImei(getActivity()), sp.getString("token", ""), sp.getString("institutions_id", ""), sp.getString("role", ""), Information, handler);
    }

    /**
     * 是否在搜索
     */
    private boolean isSearch = false;
    /**
     * 最近一次搜索的编号
     */
    private int searchCount = 0;


}
