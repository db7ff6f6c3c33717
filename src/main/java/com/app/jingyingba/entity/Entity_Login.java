/*
 * Sends the login requests: password login, login with a verification code, and asking for that
 * code for a phone number. Each one puts its values into params, sets its EntityHeader type and
 * posts.
 */
package com.app.jingyingba.entity;

import android.os.Handler;
import android.util.Log;

/**
 * <p>
 * 功能:登录请求数据类
 */
public class Entity_Login extends EntityObject {
	/**
	 * 方法功能：登录服务
	 * 
	 * @param name
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param handler
	 *            handler 获取接口返回数据
	 */
	public void login(String name, String pwd, String cime, String appCime,
			Handler handler) {
		Log.i("登录请求数据", "cime:" + cime + "\ncime:" + cime + "\n" + appCime);
		getParams().put("question", "app_login");
		getParams().put("username", name);
		getParams().put("password", pwd);
		getParams().put("cime", cime);
		// appCime is sent under the key rid.
		getParams().put("rid", appCime);
		setType(EntityHeader.app_login);
		getResult(handler);
	}

	/**
	 * 验证码登录
	 * @param cime
	 * @param username
	 * @param password
	 * @param rid
	 * @param handler
	 */
	public void phoneLogin(String cime, String username, String password,
			String rid, Handler handler) {
		Log.i("登录请求数据", "cime:" + cime + "\ncime:" + cime + "\n" + rid);
		getParams().put("question", "app_login_with_verification_code");
		getParams().put("cime", cime);
		getParams().put("username", username);
		// The password argument carries the verification code.
		getParams().put("verification_code", password);
		getParams().put("rid", rid);
		setType(EntityHeader.app_login_with_verification_code);
		getResult(handler);

	}
	/**
	 * Sends only the phone number, with no token or cime.
	 */
	public void phoneCode(String phone,
			Handler handler) {
		getParams().put("question", "app_login_verification_code");
		getParams().put("phone", phone);
		setType(EntityHeader.app_login_verification_code);
		getResult(handler);
	}

}
