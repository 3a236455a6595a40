package com.synerex.mobile.metting.entity;

/**
 * 地区实体: one area choice of the home page's area filter.
 */
public class AreaEntity {

	/**
	 * This class is not Serializable. Both fields stay null until set.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
