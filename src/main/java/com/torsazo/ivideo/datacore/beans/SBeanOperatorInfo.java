/*
 * Holds one operator: an id, a name and a sortInx string, each stored exactly as set with no
 * checks.
 */
package com.torsazo.ivideo.datacore.beans;

public class SBeanOperatorInfo {

	private String operatorID;
	private String operatorName;
	private String sortInx;

	public String getOperatorID() {
		return operatorID;
	}

	public void setOperatorID(String operatorID) {
		this.operatorID = operatorID;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public void setSortInx(String sortInx) {
		this.sortInx = sortInx;
	}
}
