/*
 * Builds the staff-side work requests: class lists for adding and deducting points, bonus and
 * deduction submissions, communication notes, assessment review and per-student detail lookups.
 * Each method first stores the token in tokenn, then puts an action name and its arguments into
 * getParams(), sets the matching EntityHeader type and calls getResult with the caller's Handler.
 * Each method that sends a request also sends institutions_id and role. Most add cime, but
 * addRequest and minusCommunicate do not.
 */
package com.app.jingyingba.entity;

import android.os.Handler;
import android.util.Log;

/**
 * 这里只有员工的具体项目
 */

public class Entity_Staff_Work extends EntityObjectSon {

	/**
	 * Holds the last token passed to a request method or to setTokenn. Every request reads the
	 * token from here rather than from its argument, so the field must be set before the parameter
	 * is put.
	 */
	private String tokenn = "YOUR_TOKEN_HERE";

	/**
	 * This is public, so a caller can change the token outside a request, but each request method
	 * overwrites it with its own token argument before use.
	 */
	public void setTokenn(String tokenn) {
		this.tokenn = tokenn;
	}

	// 加分
	public void addClassList(String cime, String token,
			String institutions_id, String role, Handler handlerex) {
		// Lists classes for the add-points flow. minusClassList sends the same parameters with the
		// deduction action and type.
		setTokenn(token);
		getParams().put("question", "app_class_list_aboutplus");
		getParams().put("cime", cime);
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		setType(EntityHeader.app_class_list_aboutplus);
		getResult(handlerex);
	}

	public void addRequest(String token, String institutions_id,
			String role, String class_id, String student_id,
			String title_id, String note, Handler handlerex) {
		// Submits a bonus for one student in one class. Unlike minusRequest, it sends no cime and
		// no photo.
		setTokenn(token);
		// Logs every argument except token and the handler, at error level under tag YK.
		Log.e("YK", "institutions_id"
				+ institutions_id + "||" + "role" + role + "|| " + "class_id"
				+ class_id + "|| " + "student_id" + student_id + "||"
				+ "title_id" + title_id + "||" + "note" + note);

		getParams().put("question", "app_bonus_points");
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		getParams().put("class_id", class_id);
		getParams().put("student_id", student_id);
		getParams().put("title_id", title_id);
		getParams().put("note", note);
		setType(EntityHeader.app_bonus_points);
		getResult(handlerex);
	}
	
	// 加分

	// 减分
	public void minusClassList(String cime, String token,
			String institutions_id, String role, Handler handlerex) {
		setTokenn(token);
		getParams().put("question", "app_class_list_aboutminus");
		getParams().put("cime", cime);
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		setType(EntityHeader.app_class_list_aboutminus);
		getResult(handlerex);
	}

	public void minusChat() {

	}

	/**
	 * 查看扣分
	 */
	public void minusDetails(String cime, String token,
			String institutions_id, String role, String assessment_id,
			Handler handlerex) {
		// Looks up details for one assessment_id alongside the usual cime, token, institutions_id
		// and role.
		setTokenn(token);
		getParams().put("question", "app_points_details");
		getParams().put("cime", cime);
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		getParams().put("assessment_id", assessment_id);
		setType(EntityHeader.app_points_details);
		getResult(handlerex);
	}

	// 扣分请求
	public void minusRequest(String cime, String token,
			String institutions_id, String role, String class_id,
			String student_id, String title_id, String note, String photo,
			Handler handlerex) {

		setTokenn(token);
		// Logs whether the text of getParams() already contains "cime", before cime is put.
		Log.e("YK", "this.getParams().toString().contains(\"cime\"):"
				+ getParams().toString().contains("cime"));
		// A deduction carries cime and a photo string in addition to the fields addRequest sends.
		getParams().put("question", "app_points");
		getParams().put("cime", cime);
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		getParams().put("class_id", class_id);
		getParams().put("student_id", student_id);
		getParams().put("title_id", title_id);
		getParams().put("note", note);
		getParams().put("photo", photo);
		setType(EntityHeader.app_points);
		getResult(handlerex);

	}

	// 沟通
	public void minusCommunicate(String token, String institutions_id,
			String role, String class_id, String student_id, String title_id,
			String note, String image, Handler handlerex) {
		// Sends a communication note with an image string. Like addRequest, it has no cime, and it
		// names its picture field image rather than photo.
		setTokenn(token);
		getParams().put("question", "app_communication");
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		getParams().put("class_id", class_id);
		getParams().put("student_id", student_id);
		getParams().put("title_id", title_id);
		getParams().put("note", note);
		getParams().put("image", image);
		setType(EntityHeader.app_communication);
		getResult(handlerex);
	}

	// 减分
	// 班级名称列表
	public void classNameLsit(String cime, String token,
			String institutions_id, String role, String class_id,
			Handler handlerex) {
		// Filters by class_id using the app_student_list action, while myClassNameList uses
		// app_mystudent_list with paging.
		setTokenn(token);
		getParams().put("question", "app_student_list");
		getParams().put("cime", cime);
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		getParams().put("class_id", class_id);
		setType(EntityHeader.app_student_list);
		getResult(handlerex);
	}

	
	//我的考核
	public void myCheck(String cime, String token, String institutions_id,
			String role,String type, Handler handlerex){
		// type is passed through as a string with no check; its allowed values are not set here.
		setTokenn(token);
		getParams().put("question", "app_my_assessment");
		getParams().put("cime", cime);
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		getParams().put("type", type);
		setType(EntityHeader.app_my_assessment);
		getResult(handlerex);
	}
	
	
	//处理审核
	public void checkDispose(String cime, String token,
			String institutions_id, String role,String assessment_id,
			String assessment_operation,Handler handlerex){
		// Sends the assessment_operation for one assessment_id; the operation string goes out as
		// given.
		setTokenn(token);
		getParams().put("question", "app_appraisal_operation");
		getParams().put("cime", cime);
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		getParams().put("assessment_id", assessment_id);
		getParams().put("assessment_operation", assessment_operation);
		setType(EntityHeader.app_appraisal_operation);
		getResult(handlerex);
		
	}
	
	
	//我的班级列表
	public void myClassList(String cime, String token,
		String institutions_id, String role,Handler handlerex){
		// Sends no class_id or paging; myClassNameList below narrows the request to one class and
		// pages it.
		setTokenn(token);
		getParams().put("question", "app_myclass_list");
		getParams().put("cime", cime);
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		setType(EntityHeader.app_myclass_list);
		getResult(handlerex);
	}
	
	//我的姓名列表
	public void myClassNameList(String cime, String token,
			String institutions_id, String role,String class_id,int start_num,
			int page_count,Handler handlerex){
		// start_num and page_count go in as ints. For start_num 0 and page_count 20, those two
		// values are sent unchanged next to class_id.
		setTokenn(token);
		getParams().put("question", "app_mystudent_list");
		getParams().put("cime", cime);
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		getParams().put("class_id", class_id);
		getParams().put("start_num", start_num);
		getParams().put("page_count", page_count);
		setType(EntityHeader.app_mystudent_list);
		getResult(handlerex);
	}
	
	// 学生详情老师查看
	public void studentDetails(String cime, String token,
			String institutions_id, String role, String student_id,
			Handler handlerex) {
		// This is the teacher view of one student's details. The student-side methods in
		// Entity_Student_Work send no student_id.
		setTokenn(token);
		getParams().put("question", "app_student_details");
		getParams().put("cime", cime);
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		getParams().put("student_id", student_id);
		setType(EntityHeader.app_student_details);
		getResult(handlerex);
	}

	//学分详情老师查看
	public void scoreDetails(String cime, String token,
			String institutions_id, String role, String student_id,
			Handler handlerex){
		// Has the same shape as studentDetails but uses the app_score_details_teacher action.
		// Entity_Student_Work.creditDetails is the form without student_id.
		setTokenn(token);
		getParams().put("question", "app_score_details_teacher");
		getParams().put("cime", cime);
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		getParams().put("student_id", student_id);
		setType(EntityHeader.app_score_details_teacher);
		getResult(handlerex);
	}
	
	//考勤详情老师查看
	public void attendanceDetailsTeacher(String cime, String token,
			String institutions_id, String role, String student_id,
			Handler handlerex){
		// Has the same parameters as scoreDetails and differs only in action and type. The
		// student-side form is attendanceDetails.
		setTokenn(token);
		getParams().put("question", "app_attendance_details_teacher");
		getParams().put("cime", cime);
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		getParams().put("student_id", student_id);
		setType(EntityHeader.app_attendance_details_teacher);
		getResult(handlerex);
	}
	
	//纪律详情老师查看
	public void DisciplineDetailsTeacher(String cime, String token,
			String institutions_id, String role, String student_id,
			Handler handlerex){
		// Starts with a capital letter, unlike the other methods here. The student-side form is
		// disciplineDetails.
		setTokenn(token);
		getParams().put("question", "app_discipline_details_teacher");
		getParams().put("cime", cime);
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		getParams().put("student_id", student_id);
		setType(EntityHeader.app_discipline_details_teacher);
		getResult(handlerex);
	}
	

}
