/*
 * Plain Serializable holder for one shared item, with every field stored as a String.
 */
package com.synerex.mobile.metting.entity;

import java.io.Serializable;

/**
 * 共享文件实体: one item that the user shared (an exhibition, conference, organizer or exhibitor).
 */
public class Sharefile implements Serializable {

	/**
	 * Fixed stream id for serialized copies.
	 */
	private static final long serialVersionUID = 1L;

	private String createTime;
	private String name;
	private String shareLogoId;
	/**
	 * shareType is text, so callers must compare its string value to tell the kinds of shared item
	 * apart.
	 */
	private String shareType;
	/**
	 * sourceId is the id of the shared item itself, kept as a string.
	 */
	private String sourceId;

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShareLogoId() {
		return shareLogoId;
	}

	public void setShareLogoId(String shareLogoId) {
		this.shareLogoId = shareLogoId;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
}
