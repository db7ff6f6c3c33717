/*
 * Plain bean for one address book group: an id, a name, a type and a type title. All four are
 * Strings with paired accessors and no checks, so the type is compared as text wherever it is
 * used.
 */
package com.app.jingyingba.entity;

/**
 * 通讯录分组
 */
public class Entity_Address {
	private String contact_id;
	private String contact_name;
	private String contact_type;
	private String contact_type_title;

	public String getContact_id() {
		return contact_id;
	}

	public void setContact_id(String contact_id) {
		this.contact_id = contact_id;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getContact_type() {
		return contact_type;
	}

	public void setContact_type(String contact_type) {
		this.contact_type = contact_type;
	}

	public String getContact_type_title() {
		return contact_type_title;
	}

	public void setContact_type_title(String contact_type_title) {
		this.contact_type_title = contact_type_title;
	}
}
