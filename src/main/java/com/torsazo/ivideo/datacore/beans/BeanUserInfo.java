/*
 * Holds one user profile as twelve plain strings, written and read through getter and setter pairs
 * with no parsing, defaults or validation. Unlike BeanVod, it is not Serializable, so it cannot go
 * into an object stream or a Serializable extra as it stands.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanUserInfo {

	private String user;
	private String nickname;
	private String sex;
	/**
	 * The field and its accessors getBirtaday/setBirtaday keep this spelling, so any code or
	 * mapping that finds the property by name must use it as written.
	 */
	private String birtaday;
	private String email;
	private String phoneNumber;
	/**
	 * Stored exactly as given; no masking or format check happens here, so whatever a caller sets
	 * is what getCardNumber returns.
	 */
	private String cardNumber;
	private String customerNum;
	private String photoImg;
	private String personalitySignature;
	/**
	 * Times such as createTime and lastLogin are raw strings, so ordering them needs parsing by
	 * the caller; two different text formats for the same moment would compare as unequal.
	 */
	private String createTime;
	private String lastLogin;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirtaday() {
		return birtaday;
	}

	public void setBirtaday(String birtaday) {
		this.birtaday = birtaday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getCustomerNum() {
		return customerNum;
	}

	public void setCustomerNum(String customerNum) {
		this.customerNum = customerNum;
	}

	public String getPhotoImg() {
		return photoImg;
	}

	public void setPhotoImg(String photoImg) {
		this.photoImg = photoImg;
	}

	public String getPersonalitySignature() {
		return personalitySignature;
	}

	public void setPersonalitySignature(String personalitySignature) {
		this.personalitySignature = personalitySignature;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}
}
