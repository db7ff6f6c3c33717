/*
 * Plain serializable bean for one address book contact. The same object carries the list display
 * data, the checked flag used when contacts are picked, and the card details, so one instance can
 * move between screens without conversion. Every field except checked is a String, set and read
 * through paired accessors with no validation.
 */
package com.app.jingyingba.entity;

import java.io.Serializable;

/**
 * 通讯录中的一个联系人：列表、@选择和名片共用（在两个界面间以 Serializable 传递）
 */
public class Contact implements Serializable {
	private String ID;
	private String name;
	private String image;
	private String phone;
	private String role;
	private String job;
	private String department;
	private String region;
	/** 分组字母，A-Z 或 # */
	private String letter;
	/**
	 * Selection mark used when picking contacts; a new contact starts unchecked.
	 */
	private boolean checked;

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
