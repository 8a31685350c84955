/*
 * Holds one location: an id and a name, stored and returned as plain strings.
 */
package com.torsazo.ivideo.datacore.beans;

public class SBeanLiveSDLocation {

	private String locationId;
	private String locationName;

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
