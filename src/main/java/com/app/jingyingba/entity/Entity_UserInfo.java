/*
 * Fetches the user's info and personal homepage. Both methods put only token and cime into the
 * parameters with their own action name, set the matching type and call getResult with the
 * caller's Handler.
 */
package com.app.jingyingba.entity;

import android.os.Handler;

public class Entity_UserInfo extends EntityObject {

	public void userinfo(String role, String token, String cime, Handler handlerex) {
		
		getParams().put("question", "app_userinfo");
		getParams().put("token", token);
		getParams().put("cime", cime);
		setType(EntityHeader.app_userinfo);
		getResult(handlerex);
	}

	// 个人主页
	public void homePage(String token, String cime, String role,
			Handler handlerex) {
		getParams().put("question", "app_personal_homepage");
		getParams().put("token", token);
		getParams().put("cime", cime);
		setType(EntityHeader.app_personal_homepage);
		getResult(handlerex);
	}

}
