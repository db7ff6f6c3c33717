package com.app.jingyingba.entity;

import android.os.Handler;

/**
 * <p>修改密码请求数据类
 *
 */
public class Entity_ChangePwd extends EntityObject {

	/**
	 * 方法功能：修改密码
	 * @param userToken 用户调用接口时必须携带的令牌
	 * @param ieme 手机的ieme号
	 * @param role 当前用户登录时选择的职务
	 * @param pwd  新密码
	 * @param type  修改类型：强制修改初始密码传"0"，主动修改传"1"
	 * @param handler  handler 获取接口返回数据
	 */
	public void changepwd(String userToken, String ieme, String role,
			String pwd, String type,Handler handler) {
		getParams().put("question","app_changepwd");
		getParams().put("token", userToken);
		getParams().put("cime", ieme);	
		getParams().put("password", pwd);
		// This string type is a request field ("0" or "1"), separate from the message type set on
		// the next line.
		getParams().put("type", type);
		setType(EntityHeader.app_changepwd);
		getResult(handler);
	}

}
