/*
 * Mutable key-value configuration row with an int configId, a string key and value, and created
 * and updated timestamps kept as plain strings.
 */
package com.example.ehiddenbrain_v03.pojo;

public class Config {

	 

	/**
	 * Accessors use underscore names such as getConfig_id, so bean introspection sees config_id
	 * rather than configId.
	 */
	private int configId;  
	
	private String configKey; 

	private String configValue; 

	/**
	 * Timestamps are unparsed strings; nothing here checks their format or that updated follows
	 * created.
	 */
	private String createdDatetime;

	private String updatedDatetime;

	

	public int getConfig_id() {
		return configId;
	}

	public String getConfig_key() {
		return configKey;
	}

	public String getConfig_value() {
		return configValue;
	}

	public String getCreated_datetime() {
		return createdDatetime;
	}

	public String getUpdated_datetime() {
		return updatedDatetime;
	}

	public void setConfig_id(int configId) {
		this.configId = configId;
	}

	public void setConfig_key(String configKey) {
		this.configKey = configKey;
	}

	public void setConfig_value(String configValue) {
		this.configValue = configValue;
	}

	public void setCreated_datetime(String createdDatetime) {
		this.createdDatetime = createdDatetime;
	}

	public void setUpdated_datetime(String updatedDatetime) {
		this.updatedDatetime = updatedDatetime;
	}

	

}
