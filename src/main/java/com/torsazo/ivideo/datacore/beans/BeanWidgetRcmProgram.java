/*
 * Public-field holder of a program's id, name and image URL string.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanWidgetRcmProgram {

	public String programId;
	
	public String programName;
	
	public String imageUrl;
}
