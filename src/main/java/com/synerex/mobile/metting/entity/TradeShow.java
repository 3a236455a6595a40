/*
 * Plain data holder for an exhibitor or organizer record. Every field is a private String except
 * fbList, which is a list of FileBean. The class has no logic: setters store what they are given,
 * with no checks or copying. So getFbList returns the same list object that was passed to
 * setFbList, and any later change to that list shows through here. Only some fields also have a
 * getter. Reading a value back needs a getter added here.
 */
package com.synerex.mobile.metting.entity;

import java.util.List;

/**
 * 参展企业实体: an exhibitor or organizer (region) with its files.
 */
public class TradeShow {

	private String id;
	private String address;
	private String code;
	private String director;
	private List<FileBean> fbList;
	private String headId;
	private String introduce;
	private String name;
	private String people;
	private String phone;
	private String pinyin;
	private String serverType;
	private String sortLetters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public List<FileBean> getFbList() {
		return fbList;
	}

	public void setFbList(List<FileBean> fbList) {
		this.fbList = fbList;
	}

	public String getHeadId() {
		return headId;
	}

	public void setHeadId(String headId) {
		this.headId = headId;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
