/*
 * Plain Serializable holder for one time-table entry of a conference, with every field stored as a
 * String.
 */
package com.synerex.mobile.metting.entity;

import java.io.Serializable;

/**
 * 日程实体: one item of a conference's time table.
 */
public class TimeTableBean implements Serializable {

	/**
	 * Fixed stream id, so serialized entries stay readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String content;
	private String endTime;
	/**
	 * flag is free text, with no fixed set of values checked here.
	 */
	private String flag;
	private String post;
	private String speaker;
	/**
	 * speakerInfo has a setter but no getter, so code using this class cannot read it back.
	 */
	private String speakerInfo;
	private String startTime;
	/**
	 * timeBegin and timeEnd are stored apart from startTime and endTime, and neither pair is
	 * derived from the other.
	 */
	private String timeBegin;
	private String timeEnd;
	/**
	 * Every field starts null, and there is no equals, so entries are compared by identity.
	 */
	private String title;

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getSpeaker() {
		return speaker;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public void setSpeakerInfo(String speakerInfo) {
		this.speakerInfo = speakerInfo;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getTimeBegin() {
		return timeBegin;
	}

	public void setTimeBegin(String timeBegin) {
		this.timeBegin = timeBegin;
	}

	public String getTimeEnd() {
		return timeEnd;
	}

	public void setTimeEnd(String timeEnd) {
		this.timeEnd = timeEnd;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
