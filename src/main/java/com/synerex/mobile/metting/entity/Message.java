/*
 * Plain holder for one push message, with every field stored as a String.
 */
package com.synerex.mobile.metting.entity;

/**
 * 消息实体: one push message of the user (消息).
 */
public class Message {

	/**
	 * id, noticeOrMs and trip have setters but no getters, so code using this class cannot read
	 * them back.
	 */
	private String id;
	private String content;
	/**
	 * noticeOrMs is kept as free text, with no fixed set of values checked here.
	 */
	private String noticeOrMs;
	/**
	 * sendTime is shown as is by MessageAdapter, so its format is whatever was set.
	 */
	private String sendTime;
	private String title;
	private String trip;

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNoticeOrMs(String noticeOrMs) {
		this.noticeOrMs = noticeOrMs;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTrip(String trip) {
		this.trip = trip;
	}
}
