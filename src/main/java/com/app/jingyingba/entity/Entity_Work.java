/*
 * Builds general work requests: feedback submission and history, work permissions, attendance
 * history, OA entry and education-bureau roles. Each method puts an action name with cime, token,
 * institutions_id and role into getParams(), adds its own fields, sets a type and calls getResult
 * with the caller's Handler. Unlike the staff and student classes, it sends the token argument
 * directly, with no stored copy.
 */
package com.app.jingyingba.entity;

import android.os.Handler;

public class Entity_Work extends EntityObjectSon {

	/**
	 * The action string is app_Feedback while the type constant is app_FeedBack. The two differ in
	 * case and are linked only by this method.
	 */
	public void feedback(String cime, String token, String institutions_id,String role,String content, Handler handlerex){
		getParams().put("question", "app_Feedback");
		getParams().put("cime", cime);
		getParams().put("token", token);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role",role);
		getParams().put("content", content);
	
		setType(EntityHeader.app_FeedBack);
		getResult(handlerex);
	}
	
	public void myFeedback(String cime, String token, String institutions_id,
			String role, String type, int start_num, int page_count,
			Handler handlerex) {
		// The action app_FBHistory is paired with type app_MyFeedBack. type is a string filter,
		// and start_num and page_count are ints, so start_num 0 with page_count 10 goes out as
		// those two numbers.
		getParams().put("question", "app_FBHistory");
		getParams().put("cime", cime);
		getParams().put("token", token);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		getParams().put("type", type);
		getParams().put("start_num", start_num);
		getParams().put("page_count", page_count);
		setType(EntityHeader.app_MyFeedBack);
		getResult(handlerex);

	}
	
	public void workPermissions(String cime, String token,
			String institutions_id, String role, Handler handlerex) {
		getParams().put("question", "app_work_permissions");
		getParams().put("cime", cime);
		getParams().put("token", token);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		setType(EntityHeader.app_work_permissions);
		getResult(handlerex);
	}

	public void history(String cime, String token, String institutions_id,
			String role, String student_id, String year, String month,
			Handler handlerex) {
		getParams().put("question", "app_history");
		getParams().put("cime", cime);
		getParams().put("token", token);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		// Unlike Entity_Scan.history, this adds institutions_id and a student_id.
		getParams().put("student_id", student_id);
		// Here year and month are strings. Entity_Scan.history sends them as ints under type app_history as
		// well.
		getParams().put("year", year);
		getParams().put("month", month);

		setType(EntityHeader.app_history);
		getResult(handlerex);

	}
	
	
	public void enterOA(String cime, String token, String institutions_id,
			String role, Handler handlerex) {
		// Sends only the four shared parameters with the app_enter_oa action.
		getParams().put("question", "app_enter_oa");
		getParams().put("cime", cime);
		getParams().put("token", token);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		setType(EntityHeader.app_enter_oa);
		getResult(handlerex);
	}
	
	//获取教育局可查看的列表项
	public void eduRole(String cime, String token, String institutions_id,
			String role, Handler handlerex){

		// Fetches the list items the education bureau may view and replies under type app_edu_role.
		getParams().put("question", "app_edu_role");
		getParams().put("cime", cime);
		getParams().put("token", token);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		setType(EntityHeader.app_edu_role);
		getResult(handlerex);
		
		
	}
}
