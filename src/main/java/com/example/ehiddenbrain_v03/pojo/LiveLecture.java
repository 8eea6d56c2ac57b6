/*
 * Mutable record for a live lecture: title, description, status, start and end times as strings,
 * an institute id, a batchIds string, and code, zak, sdkKey and sdkSecret values, all
 * package-private and read or written through accessors.
 */
package com.example.ehiddenbrain_v03.pojo;

public class LiveLecture {

	 

	int id;

	String title;

	String code;

	String zak;

	String status;

	String instituteId;

	/**
	 * batchIds holds all batch ids in one string; this class does not split it.
	 */
	String batchIds;

	String description;

	/**
	 * Start and end times are unparsed strings; nothing checks that the end follows the start.
	 */
	String startTime;

	String endTime;

	String sdkKey;

	String sdkSecret;
 

	 
	/**
	 * Only getBatch_ids and getInstitute_id use underscore names; the other accessors follow the
	 * field names.
	 */
	public String getBatch_ids() {
		return batchIds;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getId() {
		return id;
	}

	public String getInstitute_id() {
		return instituteId;
	}

	public String getSdkKey() {
		return sdkKey;
	}

	public String getSdkSecret() {
		return sdkSecret;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getZak() {
		return zak;
	}
	
	public void setBatch_ids(String batchIds) {
		this.batchIds = batchIds;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInstitute_id(String instituteId) {
		this.instituteId = instituteId;
	}

	public void setSdkKey(String sdkKey) {
		this.sdkKey = sdkKey;
	}

	public void setSdkSecret(String sdkSecret) {
		this.sdkSecret = sdkSecret;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setZak(String zak) {
		this.zak = zak;
	}

 
}
