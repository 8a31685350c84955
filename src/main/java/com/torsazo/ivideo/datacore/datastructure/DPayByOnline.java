/*
 * Parses an online-payment response into one order bean and answers bank lookups from it. parse
 * copies the four result fields, then the used-card list, then the card-type list with a nested
 * bank list for each type. It stores all of these on the bean. The parse lists are instance fields
 * that are cleared and reused on each parse, so the bean always refers to these same list objects.
 * The bank lookup methods read only card-type "1" entries from the bean, so they give results only
 * after parse has run.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanBankCardTypeInfo;
import com.torsazo.ivideo.datacore.beans.BeanBankInfo;
import com.torsazo.ivideo.datacore.beans.BeanOrderInfo;
import com.torsazo.ivideo.datacore.beans.BeanUserCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DPayByOnline extends BaseDataStructure {
	public static final String METHOD = "payByOnline";
	
	/**
	 * Created once per instance and reused by every parse call, so a second parse overwrites the
	 * fields of the same bean object rather than replacing it.
	 */
	BeanOrderInfo bean = new BeanOrderInfo();
	List<BeanUserCard> beanUserCardList = new ArrayList<BeanUserCard>();
	List<BeanBankCardTypeInfo> beanCardTypeList = new ArrayList<BeanBankCardTypeInfo>();
	/**
	 * Output buffer for getBankName only; parse clears it but never fills it.
	 */
	List<String> bankName = new ArrayList<String>();
	
	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject myJSONObject = MyJsonObject.getMyJSONObject(json);
		// All of these lists are cleared rather than reallocated, so a second parse does not add
		// to the entries from the first.
		if(bean == null) {
			bean = new BeanOrderInfo();
		}
		if(beanUserCardList != null) {
			beanUserCardList.clear();
		} else {
			beanUserCardList = new ArrayList<BeanUserCard>();
		}
		if(beanCardTypeList != null) {
			beanCardTypeList.clear();
		} else {
			beanCardTypeList = new ArrayList<BeanBankCardTypeInfo>();
		}
		if(bankName != null) {
			bankName.clear();
		} else {
			bankName = new ArrayList<String>();
		}
		
		bean.setResult(myJSONObject.getString("result"));
		bean.setResultSignature(myJSONObject.getString("resultSignature"));
		bean.setRequestId(myJSONObject.getString("requestId"));
		bean.setPassThrough(myJSONObject.getString("passThrough"));
		
		// When usedList is empty, setUsedList is skipped, so the bean keeps the list it held
		// before; after an earlier parse that is this same list, now cleared.
		JSONArray userArrsy = myJSONObject.getJSONArray("usedList");
		if(userArrsy != null && userArrsy.length() > 0) {
			for(int i = 0; i < userArrsy.length(); i++) {
				JSONObject tmp = MyJsonObject.getMyJSONObject(userArrsy.getJSONObject(i));
				BeanUserCard beanUserCard = new BeanUserCard();
				beanUserCard.setBankCardTypeUsed(tmp.getString("bankCardTypeUsed"));
				beanUserCard.setBankCodeUsed(tmp.getString("bankCodeUsed"));
				beanUserCardList.add(beanUserCard);
			}
			bean.setUsedList(beanUserCardList);
		}
		JSONArray bctlArray = myJSONObject.getJSONArray("bankCardTypeList");
		if(bctlArray != null && bctlArray.length() > 0) {
			for(int i = 0; i < bctlArray.length(); i++) {
				JSONObject tmp = MyJsonObject.getMyJSONObject(bctlArray.getJSONObject(i));
				BeanBankCardTypeInfo bbct = new BeanBankCardTypeInfo();
				bbct.setBankCardType(tmp.getString("bankCardType"));
				List<BeanBankInfo> bbiList = new ArrayList<BeanBankInfo>();
				// A card type with an empty bankList never gets setBankList called, so its bank
				// list stays whatever the new bean starts with.
				JSONArray bankArray = tmp.getJSONArray("bankList");
				if(bankArray != null && bankArray.length() > 0) {
					for(int j = 0; j < bankArray.length(); j++) {
						JSONObject tmpBank = MyJsonObject.getMyJSONObject(bankArray.getJSONObject(j));
						BeanBankInfo bbi = new BeanBankInfo();
						bbi.setBankCode(tmpBank.getString("bankCode"));
						bbi.setBankName(tmpBank.getString("bankName"));
						bbiList.add(bbi);
					}
					bbct.setBankList(bbiList);
				}
				beanCardTypeList.add(bbct);
			}
		}
		// Unlike usedList, this is set even when the array was empty, so the bean then holds an
		// empty list.
		bean.setBankCardTypeList(beanCardTypeList);
	}
	

	public BeanOrderInfo getBean() {
		return bean;
	}

	public List<BeanUserCard> getBeanUserCardList() {
		return beanUserCardList;
	}

	/**
	 * 获取银行名
	 * @return
	 */
	public List<String> getBankName() {
		// The same list object is cleared and refilled on every call, so a list returned by an
		// earlier call changes too.
		bankName.clear();
		List<BeanBankCardTypeInfo> bctl = bean.getBankCardTypeList();
		if(bctl != null && bctl.size() > 0) {
			for(int i = 0; i < bctl.size(); i++) {
				// Only entries whose card type is "1" are read; names from other card types are
				// never returned.
				if(bctl.get(i).getBankCardType().equals("1")) {
					List<BeanBankInfo> bankList = bctl.get(i).getBankList();
					if(bankList != null && bankList.size() > 0) {
						for(int j = 0; j < bankList.size(); j++) {
							bankName.add(bankList.get(j).getBankName());
						}
					}
				}
			}
		}
		return bankName;
	}
	
	/**
	 * 获取银行代码
	 * @param str
	 * @return
	 */
	public String getBankCode(String str) {
		// Searches the same type-"1" banks as getBankName and returns the code of the first bank
		// whose name equals str, or "" when nothing matches or parse has not filled the list.
		List<BeanBankCardTypeInfo> bctl = bean.getBankCardTypeList();
		if(bctl != null && bctl.size() > 0) {
			for(int i = 0; i < bctl.size(); i++) {
				if(bctl.get(i).getBankCardType().equals("1")) {
					List<BeanBankInfo> bankList = bctl.get(i).getBankList();
					if(bankList != null && bankList.size() > 0) {
						for(int j = 0; j < bankList.size(); j++) {
							if(bankList.get(j).getBankName().equals(str)) {
								return bankList.get(j).getBankCode();
							}
						}
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * 获取银行名
	 * @param str
	 * @return
	 */
	public String getBankNameByCode(String str){
		// This is the reverse of getBankCode: it matches on the code and returns the name of the
		// first type-"1" bank found, or "" if none matches.
		List<BeanBankCardTypeInfo> bctl = bean.getBankCardTypeList();
		if(bctl != null && bctl.size() > 0) {
			for(int i = 0; i < bctl.size(); i++) {
				if(bctl.get(i).getBankCardType().equals("1")) {
					List<BeanBankInfo> bankList = bctl.get(i).getBankList();
					if(bankList != null && bankList.size() > 0) {
						for(int j = 0; j < bankList.size(); j++) {
							if(bankList.get(j).getBankCode().equals(str)) {
								return bankList.get(j).getBankName();
							}
						}
					}
				}
			}
		}
		return "";
	}
}
