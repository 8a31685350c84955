/*
 * Serializable holder pairing one card-type string with its list of BeanBankInfo entries;
 * BeanOrderInfo finds these by matching the type string exactly.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;
import java.util.List;

public class BeanBankCardTypeInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 信用卡 or 储蓄卡
	 */
	private String bankCardType;
	/**
	 * 银行列表
	 */
	private List<BeanBankInfo> bankList;
	/**
	 * 信用卡 or 储蓄卡
	 */
	public String getBankCardType() {
		return bankCardType;
	}
	/**
	 * 信用卡 or 储蓄卡
	 */
	public void setBankCardType(String bankCardType) {
		this.bankCardType = bankCardType;
	}
	/**
	 * 银行列表
	 */
	public List<BeanBankInfo> getBankList() {
		return bankList;
	}
	/**
	 * 银行列表
	 */
	public void setBankList(List<BeanBankInfo> bankList) {
		// Stores the caller's list reference as given, so later edits to that list show through
		// getBankList.
		this.bankList = bankList;
	}
	
}
