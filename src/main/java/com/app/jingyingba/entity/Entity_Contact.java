/*
 * Sends contact-book requests through EntityObjectSon. Each method puts a question name, the
 * device id as cime and the token into params, and most also put institutions_id and role. It then
 * sets the reply type and posts, and the Handler gets the JSON with what set to that type.
 * Overloads share a name but not always a question: both contacts methods send app_contact, while
 * the two contactList methods send different questions.
 */
package com.app.jingyingba.entity;

import android.os.Handler;
import android.util.Log;

public class Entity_Contact extends EntityObjectSon {

	/**
	 * 联系人请求
	 * 
	 * @param userToken
	 * @param cime
	 * @param role
	 * @param handler
	 */
	public void contacts(String userToken, String cime, String role,
			Handler handler) {
		// This four-argument overload sends no institutions_id, unlike the five-argument one.
		getParams().put("question", "app_contact");
		getParams().put("token", userToken);
		getParams().put("cime", cime);
		getParams().put("role", role);
		setType(EntityHeader.app_contact);
		getResult(handler);

	}

	/**
	 * 联系人的通信录，请求个人信息
	 * 
	 * @param cime
	 * @param userToken
	 * @param oa_id
	 * @param role
	 * @param handler
	 */
	public void contactList(String cime, String userToken,String oa_id, String role,
			Handler handler) {
		// Reply type is app_about_personnel; the seven-argument contactList asks for
		// app_contact_list instead.
		getParams().put("question", "app_about_personnel");
		getParams().put("cime", cime);
		getParams().put("token", userToken);
		getParams().put("institutions_id", oa_id);
		getParams().put("role", role);
		setType(EntityHeader.app_about_personnel);
		getResult(handler);
	}

	/**
	 * 联系人列表接口 从好友列表到发短信的页面
	 * 
	 * @param ieme
	 * @param userToken
	 * @param oa_id
	 * @param coursename
	 */
	public void contacts(String ieme, String userToken, String oa_id,
			String coursename, Handler handler) {
		// Same question and reply type as the four-argument contacts, so the Handler cannot tell
		// their replies apart by what.
		getParams().put("question", "app_contact");
		getParams().put("cime", ieme);
		getParams().put("token", userToken);
		getParams().put("institutions_id", oa_id);
		getParams().put("role", coursename);
		setType(EntityHeader.app_contact);
		getResult(handler);

	}

	/**
	 * 从联系人列表到联系人详情
	 * 
	 * @param ieme
	 * @param userToken
	 * @param oa_id
	 * @param coursename
	 */
	public void contactList(String ieme, String userToken, String oa_id,
			String coursename, String about_personnel_ID, String role,
			Handler handler) {
		getParams().put("question", "app_contact_list");
		getParams().put("cime", ieme);
		getParams().put("token", userToken);
		getParams().put("institutions_id", oa_id);
		// coursename goes under role, and the role argument goes under contact_type.
		getParams().put("role", coursename);
		getParams().put("contact_id", about_personnel_ID);
		getParams().put("contact_type", role);
		setType(EntityHeader.app_contact_list);
		getResult(handler);

	}

	/**
	 * 联系人通信录中对联系人进行搜索
	 * 
	 * @param ieme
	 * @param userToken
	 * @param oa_id
	 * @param coursename
	 * @param key
	 * @param handler
	 */
	public void contactSearch(String ieme, String userToken, String oa_id,
			String coursename, String key, Handler handler) {
		getParams().put("question", "app_contacts_search");
		getParams().put("cime", ieme);
		getParams().put("token", userToken);
		getParams().put("institutions_id", oa_id);
		getParams().put("role", coursename);
		// The search text is sent as search_key.
		getParams().put("search_key", key);
		setType(EntityHeader.app_contacts_search);
		getResult(handler);
	}

	/**
	 * 联系人拨打电话 记录调用申明
	 * 
	 */
	public void sendContact(String ieme, String userToken, String oa_id,
			String coursename, String about_personnel_ID, String son_role,
			Handler handler) {
		Log.e("YK","联系接口请求参数：user_role:"+son_role);
		getParams().put("question", "app_call_person");
		getParams().put("cime", ieme);
		getParams().put("token", userToken);
		getParams().put("institutions_id", oa_id);
		getParams().put("role", coursename);
		// about_personnel_ID is sent as user_id, and son_role is sent as user_role.
		getParams().put("user_id", about_personnel_ID);
		getParams().put("user_role", son_role);
		getParams().put("user_role", son_role);
		setType(EntityHeader.app_call_person);
		getResult(handler);
	}

}
