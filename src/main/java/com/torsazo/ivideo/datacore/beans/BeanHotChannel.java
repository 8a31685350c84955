/*
 * Groups a category's id, name and jump URL with its list of channel items.
 */
package com.torsazo.ivideo.datacore.beans;

import java.util.List;

public class BeanHotChannel {

	public String categoryId;
	public String categoryName;
	public String jumpUrl;
	public List<BeanHotChannelItem> listChannels;
	
}
