/*
 * Base bean holding only the display name shared by its subclasses.
 */
package com.app.jingyingba.entity;

/**
 * 班级、学员、事项的共同部分：下拉列表中显示的名称
 */
public class Entity_EduClassBase {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
