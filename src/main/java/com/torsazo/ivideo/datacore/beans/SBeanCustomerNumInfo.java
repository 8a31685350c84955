/*
 * Holds one customer number with its operator, contact details and an owned list of CA card items.
 * The constructor creates the list, addCACard appends to it, and getCACardLst hands the same list
 * out; the other members are plain string accessors.
 */
package com.torsazo.ivideo.datacore.beans;

import java.util.ArrayList;

/**
 * One customer number of the user with its CA cards.
 */
public class SBeanCustomerNumInfo {

	private String customerNumber;
	private String customerName;
	/**
	 * A string flag, not a boolean; nothing here checks its value.
	 */
	private String defaultCustomerFlg;
	private String operatorID;
	private String operatorName;
	private String phone;
	private String landline;
	private String address;
	/**
	 * Created in the constructor and never reassigned, since the class has no setter for it, so it
	 * is never null on a constructed object.
	 */
	private ArrayList<SBeanCAInfoItem> caCardLst;

	public SBeanCustomerNumInfo() {
		caCardLst = new ArrayList<SBeanCAInfoItem>();
	}

	/**
	 * Appends in call order with no duplicate or null check, so adding the same item twice lists
	 * it twice.
	 */
	public void addCACard(SBeanCAInfoItem item) {
		caCardLst.add(item);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<SBeanCAInfoItem> getCACardLst() {
		return caCardLst;
	}

	public String getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getDefaultCustomerFlg() {
		return defaultCustomerFlg;
	}

	public void setDefaultCustomerFlg(String defaultCustomerFlg) {
		this.defaultCustomerFlg = defaultCustomerFlg;
	}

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setLandline(String landline) {
		this.landline = landline;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
