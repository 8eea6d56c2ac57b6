/*
 * Mutable pair of an int userId and a mobileNumber string; the number is kept as text and not
 * validated.
 */
package com.example.ehiddenbrain_v03.pojo;

public class GuestUser {

private int userId;

private String mobileNumber;


public String getMobileNumber() {
	return mobileNumber;
}

public int getUserId() {
	return userId;
}

public void setMobileNumber(String mobileNumber) {
	this.mobileNumber = mobileNumber;
}

public void setUserId(int userId) {
	this.userId = userId;
}


}
