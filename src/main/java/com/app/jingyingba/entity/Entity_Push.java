package com.app.jingyingba.entity;

import android.os.Handler;
import android.util.Log;

/**
 * <p>功能:提问列表的数据请示
 */
public class Entity_Push extends EntityObject {

	/**
	 * 方法功能：获取提问列表
	 * @param userToken 用户登录时返回的令牌
	 * @param ieme      手机的IEME号
	 * @param coursename 当前用户的角色
	 * @param start 开始页
	 * @param page 页面元素数量
	 * @param handler 接受返回的数据
	 */
	public void pushList(String userToken,String ieme,String coursename,
			int start,int page,Handler handler){
		Log.i("获取提问的问题列表参数：", "cime:"+ieme+"\n"+
											"role:"+coursename+"\n");
		// Paged list. start and page go as start_num and page_count, and coursename is sent as
		// role.
		getParams().put("question", "app_pushquestion_list");
		getParams().put("role", coursename);
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		getParams().put("start_num", start);
		getParams().put("page_count", page);
		setType(EntityHeader.app_pushquestion_list);
		getResult(handler);
	}
}
