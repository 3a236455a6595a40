/*
 * Serializable holder for two file ids, one for a file and one for its thumbnail, kept as plain
 * strings with no checks.
 */
package com.synerex.mobile.metting.entity;

import java.io.Serializable;

public class GroupUserHead implements Serializable {

	private static final long serialVersionUID = 1L;
	
 private String fileId;
 private String fileThumbId;
 
 
public String getFileId() {
	return fileId;
}
public void setFileId(String fileId) {
	this.fileId = fileId;
}
public String getFileThumbId() {
	return fileThumbId;
}
public void setFileThumbId(String fileThumbId) {
	this.fileThumbId = fileThumbId;
}

}
