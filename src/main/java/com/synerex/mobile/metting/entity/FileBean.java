/*
 * Plain Serializable holder for one attached file, with every field, length and upload time
 * included, stored as a String.
 */
package com.synerex.mobile.metting.entity;

import java.io.Serializable;

/**
 * 文件实体: a file (document, image or video) attached to a region, conference or news item.
 */
public class FileBean implements Serializable {

	/**
	 * Fixed stream id, so serialized FileBeans inside a NewsEntity stay readable after compatible
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String category;
	/**
	 * length is text, so callers must parse it before comparing or summing sizes.
	 */
	private String length;
	private String name;
	private String type;
	private String uploadTime;
	/**
	 * url can be set here but has no getter, so code using this class cannot read it back.
	 */
	private String url;
	/**
	 * videoName is kept apart from name, and neither is derived from the other.
	 */
	private String videoName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
}
