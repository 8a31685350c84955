/*
 * Holds one net category: an id and a name, both plain strings.
 */
package com.torsazo.ivideo.datacore.beans;

public class SBeanNetCategoryInfo {

	private String categoryId;
	private String categoryName;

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
}
