/*
 * Adds a class id String to the shared display name.
 */
package com.app.jingyingba.entity;

/**
 * 班级
 */
public class Entity_EduEClass extends Entity_EduClassBase {
	private String class_id;

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
}
