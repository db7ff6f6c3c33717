/*
 * Builds the student-side study requests: overall study information, attendance, discipline,
 * credit details, rules, curve and ranking. Each method stores the token in tokenn, puts the
 * action name with cime, token, institutions_id and role into getParams(), sets the matching
 * EntityHeader type and calls getResult with the caller's Handler. None of them send a student_id,
 * unlike the teacher forms in Entity_Staff_Work.
 */
package com.app.jingyingba.entity;

import android.os.Handler;
import android.util.Log;

/**
 * 这里只有学生的具体项目
 * */

public class Entity_Student_Work extends EntityObjectSon {

	/**
	 * Holds the last token given to a request method or to setTokenn. Every request sends this
	 * field, which is set from its own argument just before.
	 */
	private String tokenn = "YOUR_TOKEN_HERE";

	/**
	 * This setter is public. Each request method calls it first, so a value set here lasts only
	 * until the next request.
	 */
	public void setTokenn(String tokenn) {
		this.tokenn = tokenn;
	}

	// 学生学习信息
	public void studentWork(String cime, String token,
			String institutions_id, String role, Handler handlerex) {
		// Sends only the four shared parameters. attendanceDetails, disciplineDetails,
		// creditDetails, creditRule and creditRanking follow the same shape with their own action
		// and type.
		setTokenn(token);
		getParams().put("question", "app_student_educational");
		getParams().put("cime", cime);
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		setType(EntityHeader.app_student_educational);
		getResult(handlerex);
	}

	// 考勤详情
	public void attendanceDetails(String cime, String token,
			String institutions_id, String role, Handler handlerex) {
		setTokenn(token);
		getParams().put("question", "app_attendance_details");
		getParams().put("cime", cime);
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		setType(EntityHeader.app_attendance_details);
		getResult(handlerex);
	}

	// 纪律详情
	public void disciplineDetails(String cime, String token,
			String institutions_id, String role, Handler handlerex) {
		setTokenn(token);
		getParams().put("question", "app_discipline_details");
		getParams().put("cime", cime);
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		setType(EntityHeader.app_discipline_details);
		getResult(handlerex);
	}

	// 学分明细
	public void creditDetails(String cime, String token,
			String institutions_id, String role, Handler handlerex) {
		setTokenn(token);
		// Logs cime, institutions_id and role at error level under tag YK.
		Log.e("YK", "|| cime" + cime + "|||"
				+ "institutions_id" + institutions_id + "||" + "role" + role
				+ "|| " + "class_id" + "|| " + "cime" + "||" + "title_id"
				+ "||" + "note");
		getParams().put("question", "app_score_details");
		getParams().put("cime", cime);
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		setType(EntityHeader.app_score_details);
		getResult(handlerex);
	}

	// 学分规则
	public void creditRule(String cime, String token,
			String institutions_id, String role, Handler handlerex) {
		setTokenn(token);
		getParams().put("question", "app_score_rules");
		getParams().put("cime", cime);
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		setType(EntityHeader.app_score_rules);
		getResult(handlerex);
	}

	// 学分曲线
	public void creditLine(String cime, String token,
			String institutions_id, String role, String type,
			Handler handlerex) {
		// creditLine is the only method here with an extra parameter: type, sent as a string next
		// to the shared four.
		setTokenn(token);
		getParams().put("question", "app_score_curve");
		getParams().put("cime", cime);
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		getParams().put("type", type);
		setType(EntityHeader.app_score_curve);
		getResult(handlerex);
	}

	// 学分排名
	public void creditRanking(String cime, String token,
			String institutions_id, String role, Handler handlerex) {
		setTokenn(token);
		getParams().put("question", "app_score_rank");
		getParams().put("cime", cime);
		getParams().put("token", tokenn);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		setType(EntityHeader.app_score_rank);
		getResult(handlerex);
	}
}
