/*
 * Mutable named flag with an int flagId, a flagName and an int value; getFlag_id and getFlag_name
 * give bean property names flag_id and flag_name.
 */
package com.example.ehiddenbrain_v03.pojo;

public class Flag {

	private int flagId;

	private String flagName;

	private int value;

	public int getFlag_id() {
		return flagId;
	}

	public String getFlag_name() {
		return flagName;
	}

	public int getValue() {
		return value;
	}

	public void setFlag_id(int flagId) {
		this.flagId = flagId;
	}

	public void setFlag_name(String flagName) {
		this.flagName = flagName;
	}

	public void setValue(int value) {
		this.value = value;
	}

}
