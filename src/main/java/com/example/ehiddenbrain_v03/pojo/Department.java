/*
 * Mutable record pairing an int departmentId with a deptName, exposed through underscore-named
 * accessors such as getDept_name.
 */
package com.example.ehiddenbrain_v03.pojo;

public class Department {

	private int departmentId;  
	
	private String deptName;  
	

	public int getDepartment_id() {
		return departmentId;
	}

	public String getDept_name() {
		return deptName;
	}
 

	public void setDepartment_id(int departmentId) {
		this.departmentId = departmentId;
	}

	public void setDept_name(String deptName) {
		this.deptName = deptName;
	}
 

	 
	

}
