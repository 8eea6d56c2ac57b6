/*
 * Mutable record of attempt counts for one videoId under an attemptId: separate int counters for
 * test, exam and video attempts, plus a reserved string and created and updated timestamps.
 */
package com.example.ehiddenbrain_v03.pojo;

public class McqAttempt {
	
	private int attemptId;
	
	private int videoId;
	
	/**
	 * Counters are plain ints replaced whole by the setters; there is no increment, so adding one
	 * is a get followed by a set, e.g. a test count of 2 read back and set to 3.
	 */
	private int testAttemptCount;
	
	private int examAttemptCount;
	
	private int videoAttemptCount;
	
	private String reserved;
	
	/**
	 * Timestamps are unparsed strings.
	 */
	private String createdDatetime;
	
	private String updatedDatetime;

	/**
	 * Underscore accessor names give bean property names such as attempt_id and video_id.
	 */
	public int getAttempt_id() {
		return attemptId;
	}

	public String getCreated_datetime() {
		return createdDatetime;
	}

	public int getExam_attempt_count() {
		return examAttemptCount;
	}

	public String getReserved() {
		return reserved;
	}

	public int getTest_attempt_count() {
		return testAttemptCount;
	}

	public String getUpdated_datetime() {
		return updatedDatetime;
	}

	public int getVideo_attempt_count() {
		return videoAttemptCount;
	}

	public int getVideo_id() {
		return videoId;
	}

	public void setAttempt_id(int attemptId) {
		this.attemptId = attemptId;
	}

	public void setCreated_datetime(String createdDatetime) {
		this.createdDatetime = createdDatetime;
	}

	public void setExam_attempt_count(int examAttemptCount) {
		this.examAttemptCount = examAttemptCount;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public void setTest_attempt_count(int testAttemptCount) {
		this.testAttemptCount = testAttemptCount;
	}

	public void setUpdated_datetime(String updatedDatetime) {
		this.updatedDatetime = updatedDatetime;
	}

	public void setVideo_attempt_count(int videoAttemptCount) {
		this.videoAttemptCount = videoAttemptCount;
	}

	public void setVideo_id(int videoId) {
		this.videoId = videoId;
	}

}
