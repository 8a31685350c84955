/*
 * Pairs a program ID with a status string in a mutable bean; neither value is checked, so either
 * may be null or empty.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanGetProgramStatus {

	private String programID;
	private String status;

	public String getProgramID() {
		return programID;
	}

	public void setProgramID(String programID) {
		this.programID = programID;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
