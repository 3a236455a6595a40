/*
 * Serializable holder pairing an enterprise id with a tag name, both plain strings stored and
 * returned through getters and setters.
 */
package com.synerex.mobile.metting.entity;

import java.io.Serializable;

public class EnterpriseTag implements Serializable{

	private String enterpriseId;
	private String tagName;
	
	public String getEnterpriseId() {
		return enterpriseId;
	}
	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
