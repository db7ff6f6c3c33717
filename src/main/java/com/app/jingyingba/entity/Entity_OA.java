package com.app.jingyingba.entity;

import android.os.Handler;

/**
 * <p>
 * 功能：OA多平台数据请求类
 */
public class Entity_OA extends EntityObjectSon {

	/**
	 * 切换至OA平台信息列表的服务
	 * 
	 * @param coursename
	 *            当前用户的角色
	 * @param userToken
	 *            用户登录时返回的令牌
	 * @param ieme
	 *            手机的IEME号
	 * @param handler
	 *            handler 返回数据
	 */
	public void joinOA(String coursename, String userToken, String ieme,
			Handler handler) {
		// Arguments come as role, token, cime, an order unlike most other requests here.
		getParams().put("question", "app_enter_oa");
		getParams().put("role", coursename);
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		setType(EntityHeader.app_enter_oa);
		getResult(handler);
	}

}
