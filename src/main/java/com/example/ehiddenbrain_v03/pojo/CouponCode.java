/*
 * Mutable coupon record whose string fields start at preset placeholder values, replaced through
 * the setters or the six-argument constructor.
 */
package com.example.ehiddenbrain_v03.pojo;

public class CouponCode {

	/**
	 * Fields are package-private; these initializers run before either constructor body, so the
	 * no-argument constructor keeps these exact strings.
	 */
	String couponId = "referal_id";
	String couponCode = "referal_code";
	String validityOfCoupon = "0";
	/**
	 * isUsed and uId have no initializer and stay null unless set.
	 */
	String isUsed;
	String reserved1 = "";
	String uId;
	String discountRs = "discount_rs";

	public CouponCode() {

	}

	public String getCoupon_code() {
		return couponCode;
	}

	public String getCoupon_id() {
		return couponId;
	}

	public String getDiscount_rs() {
		return discountRs;
	}

	public String getIs_used() {
		return isUsed;
	}

	public String getReserved_1() {
		return reserved1;
	}

	public String getU_id() {
		return uId;
	}

	public String getValidity_of_coupon() {
		return validityOfCoupon;
	}

	public void setCoupon_code(String couponCode) {
		this.couponCode = couponCode;
	}

	public void setCoupon_id(String couponId) {
		this.couponId = couponId;
	}

	public void setDiscount_rs(String discountRs) {
		this.discountRs = discountRs;
	}

	public void setIs_used(String isUsed) {
		this.isUsed = isUsed;
	}

	public void setReserved_1(String reserved1) {
		this.reserved1 = reserved1;
	}

	public void setU_id(String uId) {
		this.uId = uId;
	}

	public void setValidity_of_coupon(String validityOfCoupon) {
		this.validityOfCoupon = validityOfCoupon;
	}

	/**
	 * Overwrites every field except reserved1, which keeps its empty-string initializer;
	 * validityOfCoupon, isUsed and discountRs are all strings, so nothing is parsed or checked.
	 */
	public CouponCode(String couponId, String couponCode,
			String validityOfCoupon, String isUsed,
			String uId, String discountRs) {

		this.couponId = couponId;
		this.couponCode = couponCode;
		this.validityOfCoupon = validityOfCoupon;
		this.isUsed = isUsed;
		this.uId = uId;
		this.discountRs = discountRs;
	}

}
