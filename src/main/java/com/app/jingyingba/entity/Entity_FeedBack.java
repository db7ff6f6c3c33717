package com.app.jingyingba.entity;

import android.os.Handler;

/**
 * <p>功能:意见反馈的数据请求类
 */
public class Entity_FeedBack extends EntityObjectSon {
	
	/**
	 * 该方法用于提交用户的意见反馈内容，并将结果返回
	 * @param userToken  用户登录时返回的令牌
	 * @param ieme 	 手机的IEME号
	 * @param coursename 	当前用户的角色
	 * @param opinion 		用户提交的意见反馈内容
	 * @param oacode 		切换的平台编号
	 * @param handler 		接收请求的的返回数据
	 */
	public void commit(String userToken, String ieme, String coursename,
			String opinion, String oacode, Handler handler) {
		// The opinion text goes as content and oacode as institutions_id.
		getParams().put("question", "app_Feedback");
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		getParams().put("role", coursename);
		getParams().put("content", opinion);
		getParams().put("institutions_id", oacode);
		setType(EntityHeader.app_FeedBack);
		getResult(handler);
	}
	
	
	/**
	 * 方法功能：查找我的意见反馈
	 * @param userToken 用户登录时返回的令牌
	 * @param ieme 	 手机的ieme号
	 * @param coursename 当前用户的角色
	 * @param kind 	反馈的类型
	 * @param start  开始页
	 * @param page   页面元素数量
	 * @param oacode 当前切换的平台id
	 * @param handler handle 接收返回的数据
	 */
	public void myFeedBack(String userToken,String ieme,
			String coursename,String kind,int start,int page,String oacode,Handler handler ){
		getParams().put("question", "app_FBHistory");
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		getParams().put("role", coursename);
		// kind is sent under the type key. start and page go as start_num and page_count.
		getParams().put("type", kind);
		getParams().put("start_num", start);
		getParams().put("page_count", page);
		getParams().put("institutions_id", oacode);
		// The reply is tagged with the literal 6, not an EntityHeader constant, so handlers must
		// match 6.
		setType(6);
		getResult(handler);
	}

}
