/*
 * Plain bean for one reply: who replied, what they said, and the id, name and role of the person
 * tagged by default when someone replies to it. Every field is a String that is set and read
 * through its own accessor, and nothing is validated.
 */
package com.app.jingyingba.entity;

/**
 * 消息的一条回复：回复人、内容，以及回复它时默认@的人
 */
public class At {
	private String person;
	private String content;
	private String default_id;
	private String default_person;
	private String default_role;

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDefault_id() {
		return default_id;
	}

	public void setDefault_id(String default_id) {
		this.default_id = default_id;
	}

	public String getDefault_person() {
		return default_person;
	}

	public void setDefault_person(String default_person) {
		this.default_person = default_person;
	}

	public String getDefault_role() {
		return default_role;
	}

	public void setDefault_role(String default_role) {
		this.default_role = default_role;
	}
}
