/*
 * Asks the server for the user's identities with the app_select_identities question.
 */
package com.app.jingyingba.entity;

import android.os.Handler;

/**
 * <p>选择职位
 *
 */
public class Entity_ElectJob extends EntityObject {

	/**
	 * 
	 * @param userToken  用户登录返回的token
	 * @param ieme   手机的ieme号
	 * @param handler
	 */
	public void userJob(String userToken, String ieme, Handler handler) {
		getParams().put("question", "app_select_identities");
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		// The reply is tagged app_elect_job, not a type named after the question.
		setType(EntityHeader.app_elect_job);
		getResult(handler);
	}

}
