/*
 * Holds a user name and an image URL string as a mutable bean; both start null and change only
 * through their setters.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanFriendsByGroupId {

	private String userName;
	private String imageUrl;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
