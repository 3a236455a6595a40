package com.synerex.mobile.metting.entity;

/**
 * 时间类型实体: one choice of the home page's time filter.
 */
public class TimeType {

	/**
	 * Both fields are set only by the constructor and there are no setters, so a TimeType never
	 * changes once built.
	 */
	private String id;
	private String name;

	public TimeType(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
