/*
 * Plain holder for one banner, filled through setters, with every field stored as a String.
 */
package com.synerex.mobile.metting.entity;

/**
 * 广告实体: one banner of the home or news page, pointing at a conference or a news item.
 */
public class AdvertisementBean {

	/**
	 * Unlike most entities here, this class is not Serializable, so it cannot be written to an
	 * object stream as is.
	 */
	private String id;
	private String endTime;
	private String linkType;
	/**
	 * logoId is an id string for the banner image, not an image or address.
	 */
	private String logoId;
	private String startTime;
	private String title;
	/**
	 * typeid keeps its lower-case spelling in both accessors, so code that maps fields by name
	 * must use it exactly.
	 */
	private String typeid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getLogoId() {
		return logoId;
	}

	public void setLogoId(String logoId) {
		this.logoId = logoId;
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
