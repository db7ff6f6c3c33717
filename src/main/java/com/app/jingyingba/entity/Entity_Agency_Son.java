/*
 * Sends institution student queries through EntityObjectSon. Each method puts the question key,
 * the device id as cime, the token, institutions_id and school_title, then one query-specific key.
 * It tags the reply type from EntityHeader and posts, and the reply reaches the given Handler with
 * what set to that type.
 */
package com.app.jingyingba.entity;

import android.os.Handler;

public class Entity_Agency_Son extends EntityObjectSon {

	//班级学生
	public void AgencyStudent(String cime, String userToken,String oa_id, String rule,String class_id,
			Handler handler) {
		getParams().put("question", "app_institutions_students_status");
		getParams().put("cime", cime);
		getParams().put("token", userToken);
		getParams().put("institutions_id", oa_id);
		getParams().put("school_title", rule);
		// The class_id argument is sent under the key student_status.
		getParams().put("student_status", class_id);
		
		
		setType(EntityHeader.app_institutions_students_status);	
		getResult(handler);
	}
	
	//搜素
	public void searchStudent(String cime, String userToken,String oa_id, String rule,String search,
			Handler handler) {
		// Sends search_key where AgencyStudent sends student_status; the reply type is
		// app_institutions_students_search.
		getParams().put("question", "app_institutions_students_search");
		getParams().put("cime", cime);
		getParams().put("token", userToken);
		getParams().put("institutions_id", oa_id);
		getParams().put("school_title", rule);
		getParams().put("search_key", search);
		
		
		setType(EntityHeader.app_institutions_students_search);	
		getResult(handler);
	}

	//学生详情
	public void studentetails(String cime, String userToken,String oa_id, String rule,String id,
			Handler handler) {
		// studentetails, scoreDetails, attendanceDetails and disciplineDetails send the same keys,
		// with id as student_id. They differ only in the question name and the reply type.
		getParams().put("question", "app_student_details_school");
		getParams().put("cime", cime);
		getParams().put("token", userToken);
		getParams().put("institutions_id", oa_id);
		getParams().put("school_title", rule);
		getParams().put("student_id", id);
		
		
		// With identical keys, the Handler tells these four replies apart only by what.
		setType(EntityHeader.app_student_details_school);	
		getResult(handler);
	}

	public void scoreDetails(String cime, String userToken,String oa_id, String rule,String id,
			Handler handler) {		
		getParams().put("question", "app_score_details_school");
		getParams().put("cime", cime);
		getParams().put("token", userToken);
		getParams().put("institutions_id", oa_id);
		getParams().put("school_title", rule);
		getParams().put("student_id", id);
			
		
		setType(EntityHeader.app_score_details_school);	
		getResult(handler);
	}

	public void attendanceDetails(String cime, String userToken,String oa_id, String rule, String id,
			Handler handler) {
		getParams().put("question", "app_attendance_details_school");
		getParams().put("cime", cime);
		getParams().put("token", userToken);
		getParams().put("institutions_id", oa_id);
		getParams().put("school_title", rule);
		getParams().put("student_id", id);
		
		
		setType(EntityHeader.app_attendance_details_school);
		getResult(handler);
	}

	public void disciplineDetails(String cime, String userToken,String oa_id, String rule, String id,
			Handler handler) {
		getParams().put("question", "app_discipline_details_school");
		getParams().put("cime", cime);
		getParams().put("token", userToken);
		getParams().put("institutions_id", oa_id);
		getParams().put("school_title", rule);
		getParams().put("student_id", id);
		
		
		setType(EntityHeader.app_discipline_details_school);
		getResult(handler);
	}

}
