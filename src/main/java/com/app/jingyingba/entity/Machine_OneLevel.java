/*
 * Extends Machine_Base with one machine_id string, stored and returned exactly as given.
 */
package com.app.jingyingba.entity;

public class Machine_OneLevel extends Machine_Base {

	private String machine_id;

	public void setMachine_id(String machine_id) {

		this.machine_id = machine_id;
	}

	public String getMachine_id() {
		return machine_id;
	}

}
