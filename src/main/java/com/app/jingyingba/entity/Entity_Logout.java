package com.app.jingyingba.entity;

import android.os.Handler;

/**
 * <p>
 * 功能:注销请求数据类
 */
public class Entity_Logout extends EntityObject {
	/**
	 * 方法功能：注销当前用户的服务
	 *  @param userToken 用户登录时返回的令牌
	 *  @param ieme      手机的IEME号
	 *  @param coursename 当前用户的角色
	 * @param handler
	 *            handler 获取接口返回数据
	 */
	public void logout(String userToken,String ieme,String coursename,Handler handler){
		// coursename is sent as role. The reply type is EntityHeader.app_logout.
		getParams().put("question", "app_logout");
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		getParams().put("role", coursename);
		setType(EntityHeader.app_logout);
		getResult(handler);
	}
}
