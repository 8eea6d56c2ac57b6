/*
 * Mutable record of a category name, description, numeric cid, string isDeleted flag and a
 * reserved string, read and written through getters and setters.
 */
package com.example.ehiddenbrain_v03.pojo;

public class Category {

	private String category;

	private String categoryDescription;

	private int cid;

	private String isDeleted;

	/**
	 * Package-private rather than private, and preset to "reserved", so it is non-null even when
	 * never set.
	 */
	String reserved = "reserved";

	/**
	 * Only description and isDeleted get defaults here; category stays null and cid 0 until their
	 * setters run.
	 */
	public Category() {
		this.categoryDescription = "category_desc";
		this.isDeleted = "0";
	}

	public String getCategory() {
		return category;
	}

	public String getCategoryDescription() {
		return categoryDescription;
	}

	public int getCid() {
		return cid;
	}

	public String getIsDeleted() {
		return isDeleted;
	}

	public String getReserved() {
		return reserved;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCategoryDescription(String categoryDescription) {
		this.categoryDescription = categoryDescription;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}
}
