/*
 * Carries a group's ID and name plus the user's role and a verification value, all as strings read
 * and written through plain getters and setters with no validation.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanGroupInfo {

	private String groupID;
	private String groupName;
	private String userRole;
	/**
	 * Kept as raw text; no format or set of allowed values is enforced here.
	 */
	private String verification;

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public String getVerification() {
		return verification;
	}

	public void setVerification(String verification) {
		this.verification = verification;
	}
}
