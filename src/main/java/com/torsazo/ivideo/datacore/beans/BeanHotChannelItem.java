/*
 * Public-field holder for one channel entry: its id, name, image and jump URL.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanHotChannelItem {

	public String channelId;
	public String channelName;
	public String imageUrl;
	public String jumpUrl;
}
