/*
 * Plain bean for a user's place in one organisation, holding the organisation's id, name and logo
 * together with the user's job, id and role. All six are Strings with paired accessors and no
 * validation.
 */
package com.app.jingyingba.entity;

/**
 * 用户在一个机构里的身份
 */
public class UserJob {
	private String i_id;// 机构ID
	private String name;// 机构名字
	private String logo;// 机构LOGO
	private String job;// 职务
	private String uid;// 用户ID
	private String role;// 角色

	public String getI_id() {
		return i_id;
	}

	public void setI_id(String i_id) {
		this.i_id = i_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
