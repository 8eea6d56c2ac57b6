/*
 * Mutable holder for a univYearSemId, an updatedDatetime string and a userId; every field starts
 * null.
 */
package com.example.ehiddenbrain_v03.pojo;

public class AppUpdates {
	private Integer univYearSemId;
	private String updatedDatetime;
	private Integer userId;

	/**
	 * Bean introspection would name this property univ_year_sem_id, not univYearSemId, because it
	 * follows the accessor name.
	 */
	public Integer getUniv_year_sem_id() {
		return univYearSemId;
	}

	public String getUpdated_datetime() {
		return updatedDatetime;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUniv_year_sem_id(Integer univYearSemId) {
		this.univYearSemId = univYearSemId;
	}

	public void setUpdated_datetime(String updatedDatetime) {
		this.updatedDatetime = updatedDatetime;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}
}
