/*
 * Holds a group's ID, name, description, creation time and flg as strings, each stored as given
 * through its setter.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanGroupInfoByID {

	private String groupID;
	private String groupName;
	private String groupDescription;
	/**
	 * createTime stays a string; any parsing or formatting is left to whoever reads it.
	 */
	private String createTime;
	private String flg;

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

	/**
	 * The description can be stored but this class has no accessor that returns it.
	 */
	public void setGroupDescription(String groupDescription) {
		this.groupDescription = groupDescription;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFlg() {
		return flg;
	}

	public void setFlg(String flg) {
		this.flg = flg;
	}
}
