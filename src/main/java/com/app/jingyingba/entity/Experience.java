/*
 * Serializable pair of an id and a name for one option, so it can be put into an Intent or Bundle.
 */
package com.app.jingyingba.entity;

import java.io.Serializable;

/**
 * 实战经验选项
 */
public class Experience implements Serializable {

	private String ID;
	private String name;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
