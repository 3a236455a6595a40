/*
 * Holds one exhibition or conference with its details as Strings, plus the business cards attached
 * to it. Instances are built either empty and filled by setters, or from just an id and typeid.
 * Being Serializable, a whole meeting, cards included, can be written out and read back as one
 * object.
 */
package com.synerex.mobile.metting.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 会议实体: an exhibition (typeid "1") or a conference (typeid "2").
 */
public class Meetingbean implements Serializable {

	/**
	 * Fixed stream id, so serialized meetings still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String address;
	/**
	 * Serializing a meeting also serializes this list. That works because ContactPeople is
	 * Serializable, but the List implementation must be Serializable too.
	 */
	private List<ContactPeople> cardList;
	private String code;
	private String companyName;
	private String content;
	private String createId;
	private String createTime;
	private String email;
	private String endTime;
	/**
	 * hadAddCount, peopleLimit and price are text, so callers must parse them before comparing,
	 * for example a hadAddCount of "30" against a peopleLimit of "50".
	 */
	private String hadAddCount;
	/**
	 * isAdd, isExpired, isSign and isUsed are String flags, not booleans, so tests must compare
	 * their text.
	 */
	private String isAdd;
	private String isExpired;
	private String isSign;
	private String isUsed;
	private String logoId;
	/**
	 * mobilephone has a getter but no setter here, so it is only read by code using this class.
	 */
	private String mobilephone;
	private String people;
	private String peopleLimit;
	private String price;
	private String sponsor;
	private String startTime;
	private String title;
	/**
	 * typeid is compared as a string, so "1" and "2" must match exactly, with no spaces.
	 */
	private String typeid;

	/**
	 * Leaves every field null, for callers that fill the bean through setters.
	 */
	public Meetingbean() {
	}

	/**
	 * Sets only id and typeid, leaving every other field null. For example, new Meetingbean("12",
	 * "2") gives a conference whose getTitle returns null until it is set.
	 */
	public Meetingbean(String id, String typeid) {
		this.id = id;
		this.typeid = typeid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<ContactPeople> getCardList() {
		return cardList;
	}

	/**
	 * Stores the caller's list reference without copying it.
	 */
	public void setCardList(List<ContactPeople> cardList) {
		this.cardList = cardList;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateId() {
		return createId;
	}

	public void setCreateId(String createId) {
		this.createId = createId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getHadAddCount() {
		return hadAddCount;
	}

	public void setHadAddCount(String hadAddCount) {
		this.hadAddCount = hadAddCount;
	}

	public String getIsAdd() {
		return isAdd;
	}

	public void setIsAdd(String isAdd) {
		this.isAdd = isAdd;
	}

	public String getIsExpired() {
		return isExpired;
	}

	public void setIsExpired(String isExpired) {
		this.isExpired = isExpired;
	}

	public String getIsSign() {
		return isSign;
	}

	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}

	public void setIsUsed(String isUsed) {
		this.isUsed = isUsed;
	}

	public String getLogoId() {
		return logoId;
	}

	public void setLogoId(String logoId) {
		this.logoId = logoId;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String getPeopleLimit() {
		return peopleLimit;
	}

	public void setPeopleLimit(String peopleLimit) {
		this.peopleLimit = peopleLimit;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSponsor() {
		return sponsor;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
}
