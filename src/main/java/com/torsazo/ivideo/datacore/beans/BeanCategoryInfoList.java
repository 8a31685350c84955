/*
 * Holds one category's id, name and count, all as strings. count is not parsed here, so a caller
 * reading it as a number must deal with null or non-numeric text.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanCategoryInfoList {

	private String categoryId;
	private String categoryName;
	private String count;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
