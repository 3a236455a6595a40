package com.synerex.mobile.metting.entity;

/**
 * 本地图片实体: a compressed image written to a local file.
 */
public class NativeImage {

	/**
	 * The only field stays null until set.
	 */
	private String filepath;

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
}
