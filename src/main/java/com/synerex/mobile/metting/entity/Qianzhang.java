package com.synerex.mobile.metting.entity;

/**
 * 签章实体: one stamp (签章) that the user collected from a company.
 */
public class Qianzhang {

	/**
	 * Only regionName can be read. createTime and state have setters only.
	 */
	private String createTime;
	private String regionName;
	private String state;

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public void setState(String state) {
		this.state = state;
	}
}
