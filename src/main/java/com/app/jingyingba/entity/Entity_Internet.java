package com.app.jingyingba.entity;

import android.os.Handler;

/**
 * <p>
 * 功能:互联网首页的数据请求类
 */
public class Entity_Internet extends EntityObject {

	/**
	 * 获取互联网首页的云图内容
	 * 
	 * @param userToken
	 *            用户登录时返回的令牌
	 * @param ieme
	 *            手机的ieme号
	 * @param kind
	 *            当前用户的角色
	 * @param start
	 *            从哪开始请求内容
	 * @param page
	 *            请求内容数
	 * @param handler
	 *            handler 请求返回的数据
	 */
	public void list(String userToken, String ieme, String kind, int start,
			int page, Handler handler) {
		// Paged list. start and page are sent as start_num and page_count.
		getParams().put("question", "app_newslist");
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		getParams().put("start_num", start);
		getParams().put("page_count", page);
		setType(EntityHeader.app_newslist);
		getResult(handler);
	}

	/**
	 * 用户对新闻踩好
	 * 
	 * @param userToken
	 * @param ieme
	 * @param kind
	 * @param news_id
	 * @param handler
	 */
	public void support(String userToken, String ieme, String kind,
			String news_id, Handler handler) {
		// Sends app_news_praise. The thumbs-up request below uses app_news_praiseup with the same
		// fields.
		getParams().put("question", "app_news_praise");
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		getParams().put("role", kind);
		getParams().put("news_id", news_id);
		setType(EntityHeader.app_news_praise);
		getResult(handler);
	}

	/**
	 * 转发新闻
	 * 
	 * @param userToken
	 * @param ieme
	 * @param kind
	 * @param news_id
	 * @param aboutid
	 * @param handler
	 */
	public void at(String userToken, String ieme, String kind, String news_id,
			String aboutid, Handler handler) {
		getParams().put("question", "app_news_share");
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		getParams().put("role", kind);
		getParams().put("news_id", news_id);
		// The forward target goes as about_personnel_ID.
		getParams().put("about_personnel_ID", aboutid);
		setType(EntityHeader.app_news_share);
		getResult(handler);
	}

	/**
	 * 对互联网中的新闻点赞
	 * 
	 * @param news_id
	 * @param handler
	 */
	public void parse_up(String token, String cime, String role,
			String news_id, Handler handler) {
		// Same fields as support, but a different question and reply type.
		getParams().put("question", "app_news_praiseup");
		getParams().put("token", token);
		getParams().put("cime", cime);
		getParams().put("role", role);
		getParams().put("news_id", news_id);
		setType(EntityHeader.app_news_praiseup);
		getResult(handler);
	}

}
