/*
 * Serializable reply holding status, signature, request id and pass-through strings, plus two
 * lists: card types, each carrying its banks, and cards already used. The three lookup methods
 * walk bankCardTypeList in order and compare each entry's type to the argument with equals, then
 * scan that type's banks. A null or empty bankCardTypeList or bank list is skipped rather than
 * throwing. Results are recomputed on every call.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BeanOrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String result; // 标识传递状态
	private String resultSignature; // 表示加密串
	private String requestId; // 表示查询命令
	private String passThrough; // 透传参数,用来传递参数
	/**
	 * 银行卡列表
	 */
	private List<BeanBankCardTypeInfo> bankCardTypeList;
	/**
	 * 已使用过的银行卡
	 */
	private List<BeanUserCard> usedList;

	public List<BeanUserCard> getUsedList() {
		return usedList;
	}

	public void setUsedList(List<BeanUserCard> usedList) {
		this.usedList = usedList;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultSignature() {
		return resultSignature;
	}

	public void setResultSignature(String resultSignature) {
		this.resultSignature = resultSignature;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getPassThrough() {
		return passThrough;
	}

	public void setPassThrough(String passThrough) {
		this.passThrough = passThrough;
	}

	public List<BeanBankCardTypeInfo> getBankCardTypeList() {
		return bankCardTypeList;
	}

	public void setBankCardTypeList(List<BeanBankCardTypeInfo> bankCardTypeList) {
		this.bankCardTypeList = bankCardTypeList;
	}
	
	/**
	 * Returns the same list as getUsedList; both read usedList.
	 */
	public List<BeanUserCard> getBeanUserCardList() {
		return usedList;
	}

	/**
	 * Collects the bank names under every type entry equal to bankCardType, so repeated type
	 * entries add all their banks. For example, two matching entries with 2 and 3 banks give 5
	 * names. When nothing matches, the result is an empty list, never null. Each entry's type must
	 * be non-null, because equals is called on it.
	 */
	public List<String> getBankName(String bankCardType) {
		List<String> listBankName = new ArrayList<String>();
		if (bankCardTypeList != null && bankCardTypeList.size() > 0) {
			for (int i = 0; i < bankCardTypeList.size(); i++) {
				if (bankCardTypeList.get(i).getBankCardType()
						.equals(bankCardType)) {
					List<BeanBankInfo> listBank = bankCardTypeList.get(i)
							.getBankList();
					if (listBank != null && listBank.size() > 0) {
						for (int j = 0; j < listBank.size(); j++) {
							listBankName.add(listBank.get(j).getBankName());
						}
					}
				}
			}
		}
		return listBankName;
	}

	/**
	 * Returns the code of the first bank named bankName, searching matching types in list order
	 * and their banks in order. Returns an empty string when there is no match. Bank names must be
	 * non-null, because equals is called on them.
	 */
	public String getBankCode(String bankName, String bankCardType) {
		if (bankCardTypeList != null && bankCardTypeList.size() > 0) {
			for (int i = 0; i < bankCardTypeList.size(); i++) {
				if (bankCardTypeList.get(i).getBankCardType()
						.equals(bankCardType)) {
					List<BeanBankInfo> listBank = bankCardTypeList.get(i)
							.getBankList();
					if (listBank != null && listBank.size() > 0) {
						for (int j = 0; j < listBank.size(); j++) {
							if (listBank.get(j).getBankName()
									.equals(bankName)) {
								return listBank.get(j).getBankCode();
							}
						}
					}
				}
			}
		}
		return "";
	}
	
	
	/**
	 * The reverse of getBankCode: the first bank whose code equals bankCode under a matching type
	 * yields its name; otherwise an empty string comes back. Each bank's code must be non-null.
	 */
	public String getBankNameByCode(String bankCode, String bankCardType) {
		if (bankCardTypeList != null && bankCardTypeList.size() > 0) {
			for (int i = 0; i < bankCardTypeList.size(); i++) {
				if (bankCardTypeList.get(i).getBankCardType()
						.equals(bankCardType)) {
					List<BeanBankInfo> listBank = bankCardTypeList.get(i)
							.getBankList();
					if (listBank != null && listBank.size() > 0) {
						for (int j = 0; j < listBank.size(); j++) {
							if (listBank.get(j).getBankCode()
									.equals(bankCode)) {
								return listBank.get(j).getBankName();
							}
						}
					}
				}
			}
		}
		return "";
	}
}
