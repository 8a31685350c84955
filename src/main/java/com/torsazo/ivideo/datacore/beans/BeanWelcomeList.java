/*
 * Holds one welcome list entry with an id, a description and an image address, all plain strings
 * stored and returned unchanged.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanWelcomeList {

	private String id;
	private String description;
	private String imageUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
