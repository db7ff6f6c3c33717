/*
 * A plain holder pairing an int position with a text string, each with its own setter and getter.
 */
package com.app.jingyingba.entity;

public class Edue_Tabs {
	private int handle_position;
	private String info;
	public void setHandle_position(int handle_position){
		this.handle_position=handle_position;
	}
	public void setInfo(String info){
		this.info=info;
	} 
	public int getHandle_position(){
		return handle_position;
	}
	public String getInfo(){
		return info;
	}
}
