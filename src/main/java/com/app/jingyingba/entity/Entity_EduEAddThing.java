/*
 * Adds an id and a type to the shared display name; type is kept as text and is never parsed here.
 */
package com.app.jingyingba.entity;

/**
 * 加减分事项：id 与事项类型（"1"不限制，"2"须备注和图片）
 */
public class Entity_EduEAddThing extends Entity_EduClassBase {
	private String id, type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
