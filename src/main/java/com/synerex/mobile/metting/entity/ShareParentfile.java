/*
 * Serializable group of shared files listed under one fuzzy date label; the setter stores the
 * given list reference and the getter returns that same reference, without copying or null checks.
 */
package com.synerex.mobile.metting.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 共享文档父类实体
 */
public class ShareParentfile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dateShow;// 时间 去年 上月等模糊显示
	private List<Sharefile> shareList;// 共享文件列表

	public String getDateShow() {
		return dateShow;
	}

	public void setDateShow(String dateShow) {
		this.dateShow = dateShow;
	}

	public List<Sharefile> getShareList() {
		return shareList;
	}

	public void setShareList(List<Sharefile> shareList) {
		this.shareList = shareList;
	}

}
