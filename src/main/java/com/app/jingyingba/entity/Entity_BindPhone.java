package com.app.jingyingba.entity;

import android.os.Handler;

/**
 * <p>
 * 功能:绑定手机号数据请求
 */
public class Entity_BindPhone extends EntityObject {

	/**
	 * 获取验证码
	 * @param userToken	用户登录时返回的令牌
	 * @param ieme 	手机的IEME号
	 * @param phone 要绑定的新的手机号
	 * @param role 当前登录的用户角色
	 * @param handler	接收请求的返回数据
	 */
	public void getCheckNum(String userToken, String ieme,String phone,String role,Handler handler) {
		// Requests a verification code for the new phone. bingPhone then sends the same fields
		// plus checknum.
		getParams().put("question", "app_checknum");
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		getParams().put("phone", phone);
		getParams().put("role", role);
		setType(EntityHeader.app_checknum);
		getResult(handler);
	}
	/**
	 * 绑定手机号
	 * @param userToken	用户登录时返回的令牌
	 * @param ieme 	手机的IEME号
	 * @param phone 要绑定的新的手机号
	 * @param role 当前登录的用户角色
	 * @param num  用户输入的验证码
	 * @param handler	接收请求的返回数据
	 */
	public void bingPhone(String userToken, String ieme, String phone,
			String role, String num, Handler handler) {
		// ieme travels as cime. The code the user typed goes as checknum, and the reply uses type
		// EntityHeader.app_bind.
		getParams().put("question", "app_bind");
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		getParams().put("phone", phone);
		getParams().put("role", role);
		getParams().put("checknum", num);
		setType(EntityHeader.app_bind);
		getResult(handler);
		
	}

}
