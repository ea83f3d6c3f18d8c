package com.mitano.fss.microfamily.switches;

/**
 * A device found while adding switches: its type and name.
 */
public class SwitchAddItem {

	private int type;
	private String name;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
