/*
 * Base bean with a single String field and its accessors.
 */
package com.app.jingyingba.entity;

/**
 * 购机类型与机型的共同部分：下拉列表中显示的名称
 */
public class Machine_Base {

	private String type;

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
