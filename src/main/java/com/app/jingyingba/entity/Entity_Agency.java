/*
 * Requests an institution's student list: it puts the app_institutions_students question into the
 * shared params and sends rule as school_title.
 */
package com.app.jingyingba.entity;

import android.os.Handler;

public class Entity_Agency extends EntityObject {

	

	// 获取机构学生列表
	public void AgencyList(String cime, String userToken, String rule,
			Handler handler) {
		getParams().put("question", "app_institutions_students");
		getParams().put("cime", cime);
		getParams().put("token", userToken);
		getParams().put("school_title", rule);
		
		
		
		setType(EntityHeader.app_institutions_students);		
		getResult(handler);
	}

	

}
