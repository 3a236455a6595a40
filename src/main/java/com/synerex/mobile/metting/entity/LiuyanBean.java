/*
 * Plain holder for one message-board entry, with every field stored as a String.
 */
package com.synerex.mobile.metting.entity;

/**
 * 留言实体: one message of the message board (留言).
 */
public class LiuyanBean {

	/**
	 * id has a setter only, so code using this class cannot read it back.
	 */
	private String id;
	private String content;
	/**
	 * startTime is shown as is by LiuyanAdapter, so its format is whatever was set.
	 */
	private String startTime;
	private String userId;

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
