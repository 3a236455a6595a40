/*
 * Plain Serializable holder for one company of the opportunity lists, with every field stored as a
 * String.
 */
package com.synerex.mobile.metting.entity;

import java.io.Serializable;

/**
 * 企业实体: a company of the opportunity (商机) lists.
 */
public class Enterprise implements Serializable {

	/**
	 * Fixed stream id, so serialized copies survive compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String address;
	/**
	 * category and industry have getters but no setters here, so code using this class can only
	 * read them.
	 */
	private String category;
	private String industry;
	/**
	 * lookCount is text, so callers must parse it before any arithmetic. A non-numeric value fails
	 * there, not here.
	 */
	private String lookCount;
	private String lookDate;
	private String name;
	private String status;
	/**
	 * All fields start null, and equality is by identity because equals is not overridden.
	 */
	private String xyinfo;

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

	public String getCategory() {
		return category;
	}

	public String getIndustry() {
		return industry;
	}

	public String getLookCount() {
		return lookCount;
	}

	public void setLookCount(String lookCount) {
		this.lookCount = lookCount;
	}

	public String getLookDate() {
		return lookDate;
	}

	public void setLookDate(String lookDate) {
		this.lookDate = lookDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getXyinfo() {
		return xyinfo;
	}

	public void setXyinfo(String xyinfo) {
		this.xyinfo = xyinfo;
	}
}
