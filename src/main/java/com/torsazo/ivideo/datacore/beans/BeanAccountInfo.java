/*
 * Plain holder of four public string fields describing an account.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanAccountInfo {
	
	public String balance;
	
	public String accountName;
	
	public String accountID;  
	
	public String bandWidthInfo;
	
}
