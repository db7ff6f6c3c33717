/*
 * Carries a student id and a class id for one entry on a member list, on top of what
 * Entity_EduClassBase holds.
 */
package com.app.jingyingba.entity;

/**
 * <p>添加成员名单实体类
 *
 */
public class Entity_EduENames extends Entity_EduClassBase {
	private String sudent_id, class_id;

	public String getClass_id() {
		return class_id;
	}

	public String getSudent_id() {
		return sudent_id;
	}

	public void setSudent_id(String sudent_id) {
		this.sudent_id = sudent_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
}
