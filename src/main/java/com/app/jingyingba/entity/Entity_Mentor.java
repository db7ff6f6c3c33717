package com.app.jingyingba.entity;

import android.os.Handler;

/**
 * <p>
 * 功能：请求数据类
 */
public class Entity_Mentor extends EntityObject {

	/**
	 * 获取导师
	 * 
	 * @param userToken
	 * 
	 * @param ieme
	 *            手机ieme号
	 * @param role
	 *            获得的角色
	 * @param handler
	 */
	public void role(String userToken, String ieme, String role,
			Handler handler) {
		// Sends only question, token and cime. The reply type is EntityHeader.app_role_identity.
		getParams().put("question", "app_role_identity");
		getParams().put("token", userToken);
		getParams().put("cime", ieme);

		setType(EntityHeader.app_role_identity);
		getResult(handler);
	}

	/**
	 * 问题详情
	 * 
	 * @param userToken
	 *            用户登陆时返回的token
	 * @param ieme
	 *            手机ieme号
	 * @param role
	 *            获得的角色
	 * @param id
	 *            问题id
	 * @param handler
	 */
	public void quizDetail(String userToken, String ieme, String role,
			String id, Handler handler) {
		// The question id goes as question_id, because the question key already holds the request
		// name.
		getParams().put("question", "app_question_details");
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		getParams().put("role", role);
		getParams().put("question_id", id);
		setType(EntityHeader.app_question_details);
		getResult(handler);
	}

	/**
	 * 聊天记录列表
	 * 
	 * @param userToken
	 *            用户登陆时返回的token
	 * @param ieme
	 *            手机ieme号
	 * @param role
	 *            获得的角色
	 * @param question_id
	 *            问题id
	 * @param answer_id
	 *            回答id
	 * @param handler
	 */
	public void chatList(String userToken, String ieme, String role,
			String question_id, String answer_id, Handler handler) {
		// Both question_id and answer_id are needed to pick one chat record list.
		getParams().put("question", "app_ask_details");
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		getParams().put("role", role);
		getParams().put("question_id", question_id);
		getParams().put("answer_id", answer_id);
		setType(EntityHeader.app_ask_details);
		getResult(handler);
	}

	/**
	 * 发送答案
	 * 
	 * @param userToken
	 *            用户登陆时返回的token
	 * @param ieme
	 *            手机ieme号
	 * @param role
	 *            获得的角色
	 * @param questionID
	 *            问题id
	 * @param answerID
	 *            回答id
	 * @param type
	 *            回答类型
	 * @param content
	 *            回答内容
	 * @param handler
	 */
	public void send(String userToken, String ieme, String role,
			String questionID, String answerID, String type, String content,
			Handler handler, int position) {
		// The handler comes before position here. support and accept take position before handler,
		// so check the argument order when calling.
		getParams().put("question", "app_question_answer");
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		getParams().put("role", role);
		getParams().put("question_id", questionID);
		getParams().put("answer_id", answerID);
		// The answer type goes as answer_type and the text as answer_content.
		getParams().put("answer_type", type);
		getParams().put("answer_content", content);
		setType(EntityHeader.app_question_answer);
		// Set before getResult so this request carries the position of the list row it belongs to.
		setMessagePosition(position);
		getResult(handler);
	}

	/**
	 * 支持
	 * 
	 * @param userToken
	 *            用户登陆时返回的token
	 * @param ieme
	 *            手机ieme号
	 * @param role
	 *            获得的角色
	 * @param questionID
	 *            问题id
	 * @param answerID
	 *            聊天列表id
	 * @param handler
	 */
	public void support(String userToken, String ieme, String role,
			String questionID, String answerID, int position, Handler handler) {
		// Same ids as accept, sent with a different question and reply type.
		getParams().put("question", "app_question_praise");
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		getParams().put("role", role);
		getParams().put("question_id", questionID);
		getParams().put("answer_id", answerID);
		setType(EntityHeader.app_question_praise);

		// The position must be set before getResult to apply to this request.
		setMessagePosition(position);
		getResult(handler);
	}

	/**
	 * 解答--导师在聊天列表接纳
	 * 
	 * @param userToken
	 *            用户登陆时返回的token
	 * @param ieme
	 *            手机ieme号
	 * @param role
	 *            获得的角色
	 * @param questionID
	 *            问题id
	 * @param answerID
	 *            聊天列表id
	 * @param handler
	 */
	public void accept(String userToken, String ieme, String role,
			String questionID, String answerID, int position, Handler handler) {
		getParams().put("question", "app_question_adopt");
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		getParams().put("role", role);
		getParams().put("question_id", questionID);
		getParams().put("answer_id", answerID);
		setType(EntityHeader.app_question_adopt);
		// Set before getResult so the adoption reply carries the row position given by the caller.
		setMessagePosition(position);
		getResult(handler);
	}

}
