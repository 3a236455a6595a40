/*
 * Plain holder for one announced activity, filled through setters, with every field, times
 * included, stored as a String.
 */
package com.synerex.mobile.metting.entity;

import java.io.Serializable;

/**
 * 活动实体: one announced activity (活动预告) of a region, with its time, place and text.
 */
public class ActivityBean implements Serializable {

	/**
	 * Fixed stream id, so serialized copies stay readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String address;
	private String content;
	private String endTime;
	private String regionId;
	/**
	 * Start and end times are kept as text in whatever form they were set; nothing here parses or
	 * orders them.
	 */
	private String startTime;
	/**
	 * There is no equals or hashCode, so two beans with the same id are still different objects in
	 * collections.
	 */
	private String title;

	public void setId(String id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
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
}
