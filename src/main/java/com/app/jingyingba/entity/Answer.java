/*
 * Holds one answer's values with a getter and setter per field and no logic of its own. Every
 * value is kept as text, including counts and flags, so callers must parse numbers themselves. The
 * content list and the int pos are the only fields that are not strings. Writing an instance with
 * Java serialization also requires the list object and each TI element in it to be serializable at
 * that time. No serialVersionUID is declared, so the runtime derives one from the class shape.
 * Changing the fields can then stop older serialized copies from being read back.
 */
package com.app.jingyingba.entity;

import java.io.Serializable;
import java.util.List;

public class Answer implements Serializable {
	private String respondents_header_image;
	private String respondents_header_name;
	private String respondents_adopt;
	private String respondents_time;
	private String answer_id;
	private String respondents_praise_number;
	private String respondents_praise;
	private String respondents_answer_count;
	/**
	 * getContent returns this very list, so changes made through it show up in this object.
	 */
	private List<TI> content;
	private int pos;

	public void setRespondents_header_image(String respondents_header_image) {
		this.respondents_header_image = respondents_header_image;
	}

	public String getRespondents_header_image() {
		return respondents_header_image;
	}

	public void setRespondents_header_name(String respondents_header_name) {
		this.respondents_header_name = respondents_header_name;
	}

	public String getRespondents_header_name() {
		return respondents_header_name;
	}

	public void setRespondents_adopt(String respondents_adopt) {
		this.respondents_adopt = respondents_adopt;
	}

	public String getRespondents_adopt() {
		return respondents_adopt;
	}

	public void setRespondents_time(String respondents_time) {
		this.respondents_time = respondents_time;
	}

	public String getRespondents_time() {
		return respondents_time;
	}

	public void setAnswer_id(String answer_id) {
		this.answer_id = answer_id;
	}

	public String getAnswer_id() {
		return answer_id;
	}

	public void setRespondents_praise_number(String respondents_praise_number) {
		this.respondents_praise_number = respondents_praise_number;
	}

	public String getRespondents_praise_number() {
		return respondents_praise_number;
	}

	public void setRespondents_praise(String respondents_praise) {
		this.respondents_praise = respondents_praise;
	}

	public String getRespondents_praise() {
		return respondents_praise;
	}

	public void setRespondents_answer_count(String respondents_answer_count) {
		this.respondents_answer_count = respondents_answer_count;
	}

	public String getRespondents_answer_count() {
		return respondents_answer_count;
	}

	public void setContent(List<TI> content) {
		this.content = content;
	}

	public List<TI> getContent() {
		return content;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getPos() {
		return pos;
	}
	
}
