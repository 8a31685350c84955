/*
 * Plain holder of a program name, an image URL and content text.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanHotChannelDetail {

	public String programName;
	
	public String imageUrl;
	
	public String content;
}
