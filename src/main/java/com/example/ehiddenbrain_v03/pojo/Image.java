/*
 * Mutable image record holding raw bytes with a size, name, url and stringCode, plus int ids for a
 * category and subject and an activeField int.
 */
package com.example.ehiddenbrain_v03.pojo;

public class Image {

	private int imageId;
	
	/**
	 * size is set independently of image; nothing keeps it equal to image.length.
	 */
	private int size;
	
	private String stringCode;
	
	private byte[] image;
	
	private String name;
	
	private String url;
	
	private int activeField;
	
	private int categoryId;
	
	private int subjectId;

	public int getActive_field() {
		return activeField;
	}

	public int getCategory_id() {
		return categoryId;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes made by the caller show up in this
	 * object.
	 */
	public byte[] getImage() {
		return image;
	}

	public int getImage_id() {
		return imageId;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	public String getString_code() {
		return stringCode;
	}

	public int getSubject_id() {
		return subjectId;
	}

	public String getUrl() {
		return url;
	}

	public void setActive_field(int activeField) {
		this.activeField = activeField;
	}

	public void setCategory_id(int categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * Stores the caller's array by reference; later edits to that array change this record.
	 */
	public void setImage(byte[] image) {
		this.image = image;
	}

	public void setImage_id(int imageId) {
		this.imageId = imageId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setString_code(String stringCode) {
		this.stringCode = stringCode;
	}

	public void setSubject_id(int subjectId) {
		this.subjectId = subjectId;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
