/*
 * Groups the live sites of one location. The constructor creates the list, addToList appends to
 * it, and getSitesList returns that same list, so they all act on one ArrayList.
 */
package com.torsazo.ivideo.datacore.beans;

import java.util.ArrayList;

/**
 * Sites found by a search in one location.
 */
public class SBeanSearchSite {

	private String locationId;
	private String locationName;
	/**
	 * Set only in the constructor, so it is never null on a constructed object.
	 */
	private ArrayList<SBeanLiveSDSites> sitesList;

	public SBeanSearchSite() {
		sitesList = new ArrayList<SBeanLiveSDSites>();
	}

	/**
	 * Keeps insertion order and accepts duplicates and null items.
	 */
	public void addToList(SBeanLiveSDSites item) {
		sitesList.add(item);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<SBeanLiveSDSites> getSitesList() {
		return sitesList;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
}
