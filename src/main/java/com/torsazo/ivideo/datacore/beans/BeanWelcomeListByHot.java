/*
 * Holds one welcome group: id, name, description and image address as strings, plus one nested
 * BeanWelcomeListPrograms object for its programs.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanWelcomeListByHot {

	private String id;
	private String name;
	private String description;
	private String imageUrl;
	/**
	 * A single nested object, not a list; it stays null until setPrograms runs, so readers must
	 * check for null.
	 */
	private BeanWelcomeListPrograms programs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	/**
	 * Returns the stored reference, so changes made through it affect this group.
	 */
	public BeanWelcomeListPrograms getPrograms() {
		return programs;
	}

	public void setPrograms(BeanWelcomeListPrograms programs) {
		this.programs = programs;
	}
}
