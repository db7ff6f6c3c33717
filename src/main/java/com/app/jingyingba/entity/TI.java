/*
 * Serializable bean for one answer segment. content and image are independent Strings, and either
 * one stays null unless it is set.
 */
package com.app.jingyingba.entity;

import java.io.Serializable;

/**
 * 回答中的一段：文字或图片（respondents_list 的一项）
 */
public class TI implements Serializable {
	private String content;
	private String image;

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}
}
