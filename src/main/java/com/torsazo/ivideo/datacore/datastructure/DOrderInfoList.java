/*
 * Parses a "getOrder" response into a BeanOrderInfo. The bean holds the result fields, the cards
 * used before, and the bank card types, each with its banks. The lookup methods then answer name
 * and code questions over that tree. They read only card types whose code is "1" and walk the
 * bean's stored list, so they reflect the most recent parse. getBankName rebuilds one shared list
 * on each call.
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

/**
 * 类说明:请求订单列表的接口结构
 */
public class DOrderInfoList extends BaseDataStructure{
	public final static String METHOD="getOrder";
	BeanOrderInfo bean = new BeanOrderInfo();
	List<BeanUserCard> beanUserCardList = new ArrayList<BeanUserCard>();
	List<BeanBankCardTypeInfo> beanCardTypeList = new ArrayList<BeanBankCardTypeInfo>();
	List<String> bankName = new ArrayList<String>();
	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject myJSONObject = MyJsonObject.getMyJSONObject(json);
		if(bean == null) {
			bean = new BeanOrderInfo();
		}
		// The four string fields are required, and getString throws JSONException if any is
		// missing. Fields set before the missing one keep their new values.
		bean.setResult(myJSONObject.getString("result"));
		bean.setResultSignature(myJSONObject.getString("resultSignature"));
		bean.setRequestId(myJSONObject.getString("requestId"));
		bean.setPassThrough(myJSONObject.getString("passThrough"));
		JSONArray userArrsy = myJSONObject.getJSONArray("usedList");
		// When usedList is empty, setUsedList is skipped. A list handed to bean by an earlier
		// parse is this same cleared object, so it then reads empty.
		beanUserCardList.clear();
		if(userArrsy != null && userArrsy.length() > 0) {
			for(int i=0; i < userArrsy.length(); i++) {
				JSONObject tmp = MyJsonObject.getMyJSONObject(userArrsy.getJSONObject(i));
				BeanUserCard beanUserCard = new BeanUserCard();
				beanUserCard.setBankCardTypeUsed(tmp.getString("bankCardTypeUsed"));	//bankCardTypeUsed
				beanUserCard.setBankCodeUsed(tmp.getString("bankCodeUsed"));			//bankCodeUsed
				beanUserCardList.add(beanUserCard);
			}
			bean.setUsedList(beanUserCardList);
		}
		JSONArray bctlArray = myJSONObject.getJSONArray("bankCardTypeList");
		beanCardTypeList.clear();
		if(bctlArray != null && bctlArray.length() > 0) {
			for(int i=0; i < bctlArray.length(); i++) {
				JSONObject tmp = MyJsonObject.getMyJSONObject(bctlArray.getJSONObject(i));
				BeanBankCardTypeInfo bbct = new BeanBankCardTypeInfo();
				bbct.setBankCardType(tmp.getString("bankCardType"));
				// A card type with an empty bankList gets no setBankList call. The lookups below
				// skip null or empty bank lists.
				List<BeanBankInfo> bbiList = new ArrayList<BeanBankInfo>();
				JSONArray bankArray = tmp.getJSONArray("bankList");
				if(bankArray != null && bankArray.length() > 0) {
					for(int j =0; j < bankArray.length(); j++) {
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
		// Set even when bankCardTypeList is empty, in which case the lookups find nothing.
		bean.setBankCardTypeList(beanCardTypeList);
	}

	public BeanOrderInfo getBean() {
			return this.bean;
	}

	public List<BeanUserCard> getBeanUserCardList() {
		return beanUserCardList;
	}
	
	/**
	 * Example: type "1" with banks A and B, and type "2" with bank C, give [A, B]. The returned
	 * list is the bankName field itself, so a list kept from an earlier call changes on the next
	 * call.
	 */
	public List<String> getBankName() {
		// 每次重新生成，避免重复调用时名称重复
		bankName.clear();
		List<BeanBankCardTypeInfo> bctl = bean.getBankCardTypeList();
		if(bctl != null && bctl.size() > 0) {
			for(int i=0; i < bctl.size(); i++) {
				if(bctl.get(i).getBankCardType().equals("1")) {
					List<BeanBankInfo> bankList = bctl.get(i).getBankList();
					if(bankList != null && bankList.size() > 0) {
						for(int j=0; j < bankList.size(); j++) {
							bankName.add(bankList.get(j).getBankName());
						}
					}
				}
			}
		}
		return bankName;
	}
	
	/**
	 * Returns the code of the first bank named bankName under a type "1" entry, or "" when none
	 * matches. The parameter shadows the bankName field, which stays untouched.
	 */
	public String getBankCode(String bankName) {
		List<BeanBankCardTypeInfo> bctl = bean.getBankCardTypeList();
		if(bctl != null && bctl.size() > 0) {
			for(int i=0; i < bctl.size(); i++) {
				if(bctl.get(i).getBankCardType().equals("1")) {
					List<BeanBankInfo> bankList = bctl.get(i).getBankList();
					if(bankList != null && bankList.size() > 0) {
						for(int j=0; j < bankList.size(); j++) {
							if(bankList.get(j).getBankName().equals(bankName)) {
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
	 * Reverse of getBankCode: returns the first name whose code equals bankCode under a type "1"
	 * entry, or "" if none.
	 */
	public String getBankNameByCode(String bankCode) {
		List<BeanBankCardTypeInfo> bctl = bean.getBankCardTypeList();
		if(bctl != null && bctl.size() > 0) {
			for(int i=0; i < bctl.size(); i++) {
				if(bctl.get(i).getBankCardType().equals("1")) {
					List<BeanBankInfo> bankList = bctl.get(i).getBankList();
					if(bankList != null && bankList.size() > 0) {
						for(int j=0; j < bankList.size(); j++) {
							if(bankList.get(j).getBankCode().equals(bankCode)) {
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
