/*
 * Serializable holder for a question type's name and its id, both strings, set and read only
 * through plain getters and setters that check neither value.
 */
package com.app.jingyingba.entity;

import java.io.Serializable;

/**
 * 题目实体
 * 
 *
 */
public class QuizType implements Serializable
{

	private String question_type;
	private String question_type_id;
	
	public String getQuestion_type()
	{
		return question_type;
	}
	public void setQuestion_type(String question_type)
	{
		this.question_type = question_type;
	}
	public String getQuestion_type_id()
	{
		return question_type_id;
	}
	public void setQuestion_type_id(String question_type_id)
	{
		this.question_type_id = question_type_id;
	}

}
