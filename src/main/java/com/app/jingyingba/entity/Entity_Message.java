package com.app.jingyingba.entity;

import android.os.Handler;

/**
 * <p>
 * 功能:消息提醒数据请求
 */
public class Entity_Message extends EntityObjectSon {

	/**
	 * 该方法主要用于获取消息提醒列表
	 * 
	 * @param userToken
	 *            用户登录时返回的令牌
	 * @param ieme
	 *            手机的IEME号
	 * @param coursename
	 *            当前用户的角色
	 * @param start
	 *            开始页
	 * @param page
	 *            页面数据量
	 * @param handler
	 *            handler 接受返回的数据
	 */
	public void msgList(String userToken, String ieme, String coursename,
			int start, int page, Handler handler) {
		// Paged with start_num and page_count. This overload sends no institutions_id, but a value
		// left by the overload below on this instance is still sent.
		getParams().put("question", "app_message");
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		getParams().put("role", coursename);
		getParams().put("start_num", start);
		getParams().put("page_count", page);
		setType(EntityHeader.app_message);
		getResult(handler);
	}

	/**
	 * 获取消息提醒列表 从平台切换页面返回消息提醒直接刷新页面
	 * 
	 * @param userToken
	 *            用户登录时返回的令牌
	 * @param ieme
	 *            手机的IEME号
	 * @param coursename
	 *            当前用户的角色
	 * @param start
	 *            开始页
	 * @param page
	 *            页面数据量
	 * @param oa_id
	 *            切换平台的ID号
	 * @param handler
	 *            handler 接受返回的数据
	 */
	public void msgList(String userToken, String ieme, String coursename,
			int start, int page, String oa_id, Handler handler) {
		getParams().put("question", "app_message");
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		getParams().put("role", coursename);
		getParams().put("start_num", start);
		getParams().put("page_count", page);
		// The only difference from the overload above is the institutions_id of the switched
		// platform.
		getParams().put("institutions_id", oa_id);
		setType(EntityHeader.app_message);
		getResult(handler);
	}

	/**
	 * 根据id查找消息提醒详情
	 * 
	 * @param userToken
	 *            用户登录时返回的令牌
	 * @param ieme
	 *            手机的IEME号
	 * @param oa_id
	 *            切换平台的ID号
	 * @param coursename
	 *            当前用户的角色
	 * @param msgId
	 *            消息提醒的ID号
	 * @param handler
	 *            handler 接受返回的数据
	 */
	public void msgDetail(String ieme, String userToken, String oa_id,
			String coursename, String msgId, Handler handler) {
		// Takes ieme before userToken, unlike msgList. Check the argument order when calling.
		getParams().put("question", "app_message_details");
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		getParams().put("role", coursename);
		getParams().put("institutions_id", oa_id);
		getParams().put("message_id", msgId);
		setType(EntityHeader.app_message_details);
		getResult(handler);
	}

	/**
	 * 修改消息提醒为已读状态
	 * 
	 * @param userToken
	 *            用户登录时返回的令牌
	 * @param ieme
	 *            手机的IEME号
	 * @param oa_id
	 *            切换平台的ID号
	 * @param coursename
	 *            当前用户的角色
	 * @param msgId
	 *            消息提醒的ID号
	 * @param handler
	 *            handler 接受返回的数据
	 */
	public void msgSubmit(String ieme, String userToken, String oa_id,
			String coursename, String msgId, String isSupport,
			String about_personnel_ID, Handler handler) {
		// isSupport is sent as message_reply and about_personnel_ID under its own name. The
		// argument order starts with ieme, then userToken.
		getParams().put("question", "app_message_submit");
		getParams().put("cime", ieme);
		getParams().put("token", userToken);
		getParams().put("institutions_id", oa_id);
		getParams().put("role", coursename);
		getParams().put("message_id", msgId);
		getParams().put("message_reply", isSupport);
		getParams().put("about_personnel_ID", about_personnel_ID);
		setType(EntityHeader.app_message_submit);
		getResult(handler);
	}
}
