package com.synerex.mobile.metting.entity;

/**
 * 本地联系人实体: a phone contact, sorted by the first letter of its pinyin.
 */
public class ContactBean {

	private String name;
	private String phoneNum;
	/**
	 * sortLetters is set on its own and nothing here derives it from name, so it stays null until
	 * a caller fills it.
	 */
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
