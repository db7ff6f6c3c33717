/*
 * Sends a version check with version, type, token and rid, sets the app_Version type and calls
 * getResult with the caller's Handler.
 */
package com.app.jingyingba.entity;

import android.os.Handler;

public class Entity_Version extends EntityObject {

	public void checkVersion(String version,String type,String token,String role, String rid, Handler handlerex) {
		this.getParams().put("question", "app_Version");
		this.getParams().put("version", version);
		this.getParams().put("type", type);
		this.getParams().put("token", token);
		this.getParams().put("rid", rid);
		
		this.setType(EntityHeader.app_Version);
		this.getResult(handlerex);
	}
	
}
