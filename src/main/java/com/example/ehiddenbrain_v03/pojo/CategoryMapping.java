/*
 * Mutable record linking three int ids, category, subject and mid; all start at 0, so a 0 cannot
 * be told apart from an unset value.
 */
package com.example.ehiddenbrain_v03.pojo;

public class CategoryMapping {

	private int category;

	private int mid;

	private int subject;

	public int getCategory() {
		return category;
	}

	public int getMid() {
		return mid;
	}

	public int getSubject() {
		return subject;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}
}
