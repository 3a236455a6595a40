package com.synerex.mobile.metting.entity;

/**
 * 行业实体: one industry choice of the home page's industry filter.
 */
public class Industry {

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
