/*
 * Holds one news item and the list of files attached to it. Being Serializable, the item and its
 * FileBeans can be written out and read back together.
 */
package com.synerex.mobile.metting.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯实体: one industry news item with its attached files.
 */
public class NewsEntity implements Serializable {

	/**
	 * Fixed stream id, so serialized news items stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Serializing the item also serializes this list. That works because FileBean is Serializable,
	 * but the List implementation must be Serializable too.
	 */
	private List<FileBean> cfile;
	private String content;
	/**
	 * endTime has a setter only, while startTime can be both set and read.
	 */
	private String endTime;
	private String source;
	private String startTime;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<FileBean> getCfile() {
		return cfile;
	}

	public void setCfile(List<FileBean> cfile) {
		this.cfile = cfile;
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

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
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
