/*
 * Serializable order record whose status, id, totals, balance, good name, amount, description and
 * date are public strings; amounts stay text and are never parsed here.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

public class BeanOrder implements Serializable{

	private static final long serialVersionUID = 1864417212542191953L;
	/**
	 * 订单状态
	 */
	public String orderStatus;
	
	/**
	 * 订单 ID
	 */
	public String orderID;
	
	/**
	 * 商品总金额
	 */
	public String totalPrice;
	
	/**
	 * 账户当前余额
	 */
	public String balance;
	
	/**
	 * 订单名称
	 */
	public String goodsName;
	
	/**
	 * 订单金额
	 */
	public String goodsAmount;
	
	/**
	 * 订单描述
	 */
	public String orderDes;
	
	
	public String orderDate;
	
	
	
	
	

	
}
