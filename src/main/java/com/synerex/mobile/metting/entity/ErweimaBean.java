/*
 * Plain Serializable holder for one QR code business card, with every field, gender and type
 * included, stored as a String.
 */
package com.synerex.mobile.metting.entity;

import java.io.Serializable;

/**
 * 二维码名片实体: a business card read from or entered for a QR code.
 */
public class ErweimaBean implements Serializable {

	/**
	 * Fixed stream id, so serialized cards still read back after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * cfileId is an id string for a file, not the file itself.
	 */
	private String cfileId;
	private String companyName;
	/**
	 * gender and type are free text; no set of allowed values is checked here.
	 */
	private String gender;
	private String mobile;
	private String name;
	private String pos;
	private String type;

	/**
	 * id may be null for a card that was entered but not yet saved under an id, since no
	 * constructor sets it.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
