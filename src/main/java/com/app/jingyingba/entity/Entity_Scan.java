/*
 * Builds scan-code and history requests through the inherited parameter map, type setter and
 * getResult. scan takes its action name from the caller, while scanLogin and history fix theirs.
 * The inner Entity_Scan_Q sends the app_sweep action together with an institutions_id.
 */
package com.app.jingyingba.entity;

import android.os.Handler;

public class Entity_Scan extends EntityObject {
	public void scan(String token, String cime, String qrinfo, String question,
			String role, Handler handlerex) {

		getParams().put("question", question);
		getParams().put("token", token);
		getParams().put("cime", cime);
		getParams().put("role", role);
		getParams().put("qrinfo", qrinfo);

		// Only "app_sweep" and "app_sweep_login" set a type. Any other question
		// keeps whatever type was set before.
		if ("app_sweep".equals(question)) {
			setType(EntityHeader.app_sweep);
		} else if ("app_sweep_login".equals(question)) {
			setType(EntityHeader.app_sweep_login);
		}

		getResult(handlerex);
	}

	/**
	 * Sends the same app_sweep_login action and type as scan does for that question, but without a
	 * role parameter.
	 */
	public void scanLogin(String cime, String token, String qrinfo,
			Handler handlerex) {
		
		getParams().put("question", "app_sweep_login");
		getParams().put("cime", cime);
		getParams().put("token", token);
		getParams().put("qrinfo", qrinfo);
		setType(EntityHeader.app_sweep_login);

		getResult(handlerex);
	}

	
	public void history(String token, String cime, int year, int month,String role,
			Handler handlerex) {

		// app_history has the same value as the scan login's app_sweep_login, so its result arrives under the same type
		// number.
		getParams().put("question", "app_history");
		getParams().put("token", token);
		getParams().put("cime", cime);
		getParams().put("year", year);
		getParams().put("month", month);
		getParams().put("role", role);
		
		setType(EntityHeader.app_history);
		getResult(handlerex);
	}

//	扫码员工
	public class Entity_Scan_Q extends EntityObjectSon{
		
		/**
		 * Entity_Scan_Q is an inner, non-static class, so creating one needs an Entity_Scan
		 * instance. Its scan always sends app_sweep and adds institutions_id, which the outer scan
		 * does not send.
		 */
		public void scan(String cime, String token, String institutions_id,String role,String qrinfo,
				Handler handlerex) {

			getParams().put("question", "app_sweep");
			getParams().put("cime", cime);
			getParams().put("token", token);
			getParams().put("institutions_id", institutions_id);
			getParams().put("role", role);
			getParams().put("qrinfo", qrinfo);

			setType(EntityHeader.app_sweep);
			getResult(handlerex);
		}
	}
	
	
}
