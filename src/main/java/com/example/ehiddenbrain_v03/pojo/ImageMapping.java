/*
 * Mutable record linking an imageId to a category and subject under its own imageMapId, with a
 * name and activeField; unlike Image it carries no image bytes.
 */
package com.example.ehiddenbrain_v03.pojo;

public class ImageMapping {

	/**
	 * imageMapId identifies the mapping and imageId the image; both are ints that stay 0 until
	 * set.
	 */
	private int imageMapId;

	private int imageId;

	private String name;

	private int activeField;

	private int categoryId;

	private int subjectId;

	public int getActive_field() {
		return activeField;
	}

	public int getCategory_id() {
		return categoryId;
	}


	public int getImage_id() {
		return imageId;
	}

	public int getImage_map_id() {
		return imageMapId;
	}

	public String getName() {
		return name;
	}

	public int getSubject_id() {
		return subjectId;
	}

	public void setActive_field(int activeField) {
		this.activeField = activeField;
	}

	public void setCategory_id(int categoryId) {
		this.categoryId = categoryId;
	}


	public void setImage_id(int imageId) {
		this.imageId = imageId;
	}

	public void setImage_map_id(int imageMapId) {
		this.imageMapId = imageMapId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSubject_id(int subjectId) {
		this.subjectId = subjectId;
	}
}
