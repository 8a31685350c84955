/*
 * Describes one owned goods item as nine strings: the fields SBeanGoods has except count, plus
 * effective and failure times. It is a separate type, not a subclass, so values are not converted
 * between the two automatically.
 */
package com.torsazo.ivideo.datacore.beans;

/**
 * One goods item the user owns; failureTime is yyyyMMdd.
 */
public class SBeanMyGoodsItem {

	private String goodsID;
	private String goodsName;
	private String goodsDes;
	private String goodsImgUrl;
	private String goodsPrice;
	private String strategyCode;
	private String duration;
	private String effectiveTime;
	/**
	 * Stored as text; date comparison needs parsing by the caller, and nothing here checks that
	 * the format holds.
	 */
	private String failureTime;

	public String getGoodsID() {
		return goodsID;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsDes() {
		return goodsDes;
	}

	public void setGoodsDes(String goodsDes) {
		this.goodsDes = goodsDes;
	}

	public String getGoodsImgUrl() {
		return goodsImgUrl;
	}

	public void setGoodsImgUrl(String goodsImgUrl) {
		this.goodsImgUrl = goodsImgUrl;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getStrategyCode() {
		return strategyCode;
	}

	public void setStrategyCode(String strategyCode) {
		this.strategyCode = strategyCode;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setEffectiveTime(String effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	public String getFailureTime() {
		return failureTime;
	}

	public void setFailureTime(String failureTime) {
		this.failureTime = failureTime;
	}
}
