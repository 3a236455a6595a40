/*
 * Holds one user and the details of that user's business card as Strings, filled and read through
 * getters and setters. Being Serializable, a whole instance can be written out and read back as
 * one object.
 */
package com.synerex.mobile.metting.entity;

import java.io.Serializable;

/**
 * 联系人/名片实体: a user and his business card; the logged-in user is cached as one.
 */
public class ContactPeople implements Serializable {

	/**
	 * Fixed stream id, so a stored copy still deserializes after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * cardType and category are free strings; this class does not check them against any set of
	 * values.
	 */
	private String cardType;
	private String category;
	private String cfileId;
	private String companyName;
	/**
	 * haveActivity is a String, not a boolean, so callers must compare its text to test it.
	 */
	private String haveActivity;
	/**
	 * headId, cfileId and qrcodeId are id strings for files. No image data is held in this object.
	 */
	private String headId;
	private String mobilephone;
	private String openId;
	private String pos;
	private String qrcodeId;
	private String userAddress;
	private String userEmail;
	/**
	 * There is no equals or hashCode, so two instances with the same userId compare unequal in
	 * lists and sets.
	 */
	private String userId;
	/**
	 * Any field may be null until its setter runs, since nothing is set at construction.
	 */
	private String userName;

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCfileId() {
		return cfileId;
	}

	public void setCfileId(String cfileId) {
		this.cfileId = cfileId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getHaveActivity() {
		return haveActivity;
	}

	public void setHaveActivity(String haveActivity) {
		this.haveActivity = haveActivity;
	}

	public String getHeadId() {
		return headId;
	}

	public void setHeadId(String headId) {
		this.headId = headId;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getQrcodeId() {
		return qrcodeId;
	}

	public void setQrcodeId(String qrcodeId) {
		this.qrcodeId = qrcodeId;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
