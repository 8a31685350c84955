/*
 * Holds one live category's ID, name and image URL string through plain getters and setters;
 * nothing is validated, and unset fields read as null.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanLiveCategoryList {

	private String categoryID;
	private String categoryName;
	private String imageUrl;

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
