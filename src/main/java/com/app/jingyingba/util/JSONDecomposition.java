/*
 * Callback pair: setDecomposition handles a successful response; failedToast returns text for a
 * failed status.
 */
package com.app.jingyingba.util;

import com.alibaba.fastjson.JSONObject;

/**
 * 类描述：把json数据对象统一分解类
 */
public interface JSONDecomposition {

	public void setDecomposition(JSONObject object);//成功时所需做的事情

	public String failedToast(String status,String info);//失败时所需做的事情
}
