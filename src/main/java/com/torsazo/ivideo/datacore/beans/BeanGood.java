/*
 * Serializable holder of a good's name, id, price and description, all as public strings.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

public class BeanGood implements Serializable{

	private static final long serialVersionUID = -2297806136380697046L;
	
	public String goodName;
	
	public String goodID;
	
	public String goodPrices;
	
	public String goodDes;

}
