/*
 * Builds the question-and-answer requests. Each method puts a "question" action name and its
 * arguments into getParams(), sets the matching EntityHeader type, then calls getResult with the
 * caller's Handler. Every method here sends role, token and cime, and the two list calls add
 * start_num and page_count as ints. The parameters and type must be set before getResult, which is
 * why that call comes last in each method.
 */
package com.app.jingyingba.entity;

import android.os.Handler;
import android.util.Log;

public class Entity_Quiz extends EntityObject {

	// 获取提交问题的类型
	public void quizType(String token, String cime, String role,
			Handler handlerex) {
		// Only cime is logged; token and role go into the parameters without being logged.
		Log.i("获取提交问题是册类型列表", "cime:" + cime + "\n" + "cime:" + cime + "\n");

		getParams().put("question", "app_question_type");
		getParams().put("role", role);
		getParams().put("token", token);
		getParams().put("cime", cime);

		setType(EntityHeader.app_question_type);
		getResult(handlerex);
	}

	// question_id是问题ID，question_type_id其他情况下题型编号
	public void commit(String token, String cime, String role,
			String question_id, String question_type_id, String question_image,
			String question_content, Handler handlerex) {
		// Logs every argument except token and the handler, before they are put into the
		// parameters.
		Log.i("提交问题参数：", "cime:" + cime + "\n"
				+ "role:" + role + "\n" + "question_id:" + question_id + "\n"
				+ "question_type_id:" + question_type_id + "\n"
				+ "question_image:" + question_image + "\n"
				+ "question_content:" + question_content + "\n");

		// question_id and question_type_id both go out as strings next to the image and content
		// text; nothing here checks them for null or empty.
		getParams().put("question", "app_question_submit");
		getParams().put("role", role);
		getParams().put("token", token);
		getParams().put("cime", cime);
		getParams().put("question_id", question_id);
		getParams().put("question_type_id", question_type_id);
		getParams().put("question_image", question_image);
		getParams().put("question_content", question_content);

		setType(EntityHeader.app_question_submit);
		getResult(handlerex);
	}

	public void answerList(String token, String cime, String role,
			int start_num, int page_count, Handler handlerex) {

		// Lists my answers a page at a time. start_num is the offset and page_count the page size.
		// Type app_myanswer_list keeps these replies apart from quizList's type app_question_list.
		getParams().put("question", "app_myanswer_list");
		getParams().put("role", role);
		getParams().put("token", token);
		getParams().put("cime", cime);
		getParams().put("start_num", start_num);
		getParams().put("page_count", page_count);
		setType(EntityHeader.app_myanswer_list);
		getResult(handlerex);
	}

	public void quizList(String token, String cime, String role,
			int start_num, int page_count, Handler handlerex) {
		
		// Logs the paging values. For start_num 0 and page_count 10, those same two numbers are
		// sent unchanged below.
		Log.i("获取提问的问题列表参数：", "cime:" + cime + "\n"
				+ "role:" + role + "\n" + "start_num:" + start_num + "\n"
				+ "page_count:" + page_count + "\n");
		
		getParams().put("question", "app_question_list");
		getParams().put("role", role);
		getParams().put("token", token);
		getParams().put("cime", cime);
		getParams().put("start_num", start_num);
		getParams().put("page_count", page_count);
		setType(EntityHeader.app_question_list);
		getResult(handlerex);
	}

}
