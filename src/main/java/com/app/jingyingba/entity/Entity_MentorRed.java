package com.app.jingyingba.entity;

import android.os.Handler;

/**
 * <p>
 * 功能：请求数据类
 */
public class Entity_MentorRed extends EntityObject {

	/**
	 * 导师获取红点接口 mentor_red_dot
	 * @param userToken
	 * @param ieme
	 * @param role 
	 * @param handler
	 */
	public void red(String userToken, String ieme, String role, Handler handler) {
		// Sends only question, token and cime. The reply type is EntityHeader.app_question_reddot.
		getParams().put("question", "app_question_reddot");
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		setType(EntityHeader.app_question_reddot);
		getResult(handler);
	}


}
