/*
 * Holds a single request method built like the other entity requests. It fills the parameters with
 * token, cime, institutions_id, role and user_id, sets its type, then calls getResult with the
 * caller's Handler.
 */
package com.app.jingyingba.entity;

import android.os.Handler;

public class Entity_Select_Institutions extends EntityObject {

	public void selectInstitutions(String cime, String token,
			String institutions_id, String role, String user_id,
			Handler handlerex) {

		// Selects an institution for the user and replies under type app_select_institutions.
		getParams().put("question", "app_select_institutions");
		getParams().put("token", token);
		getParams().put("cime", cime);
		getParams().put("institutions_id", institutions_id);
		getParams().put("role", role);
		getParams().put("user_id", user_id);

		setType(EntityHeader.app_select_institutions);
		getResult(handlerex);
	}

}
