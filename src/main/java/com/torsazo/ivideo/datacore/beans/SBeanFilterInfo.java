/*
 * Holds a filter's name and its ordered choices: the constructor creates an empty list, addFilter
 * appends to it (duplicates included), and getFilterList returns that same list.
 */
package com.torsazo.ivideo.datacore.beans;

import java.util.ArrayList;

/**
 * One VOD filter with its choices.
 */
public class SBeanFilterInfo {

	private String name;
	private ArrayList<SBeanFilterInfoItem> filterList;

	public SBeanFilterInfo() {
		filterList = new ArrayList<SBeanFilterInfoItem>();
	}

	public void addFilter(SBeanFilterInfoItem item) {
		filterList.add(item);
	}

	public ArrayList<SBeanFilterInfoItem> getFilterList() {
		return filterList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
