/*
 * Extends Machine_Base with three strings, machine_type, price and official_price. Each is held as
 * text with a plain getter and setter, so any numeric use must parse it.
 */
package com.app.jingyingba.entity;

public class Machine_TwoLevel extends Machine_Base {

	private String machine_type;
	private String official_price;
	public void setMachine_type(String machine_type) {
		this.machine_type = machine_type;
	}
	
	public String getMachine_type() {
		return machine_type;
	}
	private String price;

	public void setPrice(String price) {

		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	public void setOfficial_price(String official_price) {
		this.official_price = official_price;
	}

	public String getOfficial_price() {
		return official_price;
	}
}
