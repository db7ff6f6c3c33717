package com.app.jingyingba.entity;

import android.os.Handler;

/**
 * Machine purchase requests.
 */
public class Entity_Upgrade extends EntityObject {
	// 获取机器类型
	public void machines(String token, String cime, String role,
			String machine_id, Handler handlerex) {

		getParams().put("question", "app_machine");
		getParams().put("token", token);
		getParams().put("cime", cime);
		getParams().put("role", role);
		getParams().put("machine_id", machine_id);
		// A machine_id of "0" gets type app_machine_one and any other id gets app_machine_two, so the caller can tell the
		// top level from the sub level by type.
		if ("0".equals(machine_id)) {
			setType(EntityHeader.app_machine_one);
		} else {
			setType(EntityHeader.app_machine_two);
		}
		getResult(handlerex);
	}

	// 提交数据
	public void commit(String token, String cime, String role,
			String machine_type, String phone_number, String qq_number,
			Handler handlerex) {

		getParams().put("question", "app_machine_order");
		getParams().put("token", token);
		getParams().put("cime", cime);
		getParams().put("role", role);
		getParams().put("machine_type", machine_type);
		getParams().put("phone_number", phone_number);
		// The phone and QQ numbers are sent as strings.
		getParams().put("qq_number", qq_number);
		setType(EntityHeader.app_machine_order);
		getResult(handlerex);
	}

	// 联系客服
	public void contacts(String token, String cime,
			Handler handlerex) {

		getParams().put("question", "app_contact_buy");
		getParams().put("token", token);
		getParams().put("cime", cime);
		
		setType(EntityHeader.app_contact_buy);
		getResult(handlerex);
	}
}
