/*
 * Groups SBeanMyGoodsItem entries under one caNumber. The constructor creates the list, add
 * appends in call order, and getMyGoodsList returns that same list.
 */
package com.torsazo.ivideo.datacore.beans;

import java.util.ArrayList;

public class SBeanMyGoods {
	private  String caNumber;
	private ArrayList<SBeanMyGoodsItem> beanList;
	public SBeanMyGoods(){
		beanList=new ArrayList<SBeanMyGoodsItem>();
	}
	public void add(SBeanMyGoodsItem goods){
		beanList.add(goods);
	}
	public ArrayList<SBeanMyGoodsItem> getMyGoodsList(){
		return beanList;
	}
	public String getCaNumber() {
		return caNumber;
	}
	public void setCaNumber(String caNumber) {
		this.caNumber = caNumber;
	}
	
}
