/*
 * Holds one welcome item's program fields as strings beside a separate value string; each setter
 * stores only its own field.
 */
package com.torsazo.ivideo.datacore.beans;

/**
 * One welcome item; value keeps the item's whole JSON text.
 */
public class BeanWelcomeListInfos {

	private String programId;
	private String programName;
	private String programDes;
	/**
	 * Stored as text exactly as set; no time format is checked or converted.
	 */
	private String programTime;
	private String description;
	private String imageUrl;
	private String actors;
	private String director;
	private String categoryName;
	private String provider;
	/**
	 * Independent of the other fields: setting value does not fill programId or the rest, and
	 * setting them does not change value.
	 */
	private String value;

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getProgramDes() {
		return programDes;
	}

	public void setProgramDes(String programDes) {
		this.programDes = programDes;
	}

	public void setProgramTime(String programTime) {
		this.programTime = programTime;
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

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	/**
	 * Returns the stored string unchanged, so if the separate fields were later edited, this text
	 * no longer matches them.
	 */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
