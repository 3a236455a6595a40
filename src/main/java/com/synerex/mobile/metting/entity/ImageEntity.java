/*
 * Holds the id, name, length and local path or File of one downloaded image, together with a
 * decoded Bitmap that is kept only in memory.
 */
package com.synerex.mobile.metting.entity;

import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;

/**
 * 图片实体: an image file of a company, downloaded to a local file; the Bitmap is not serialized.
 */
public class ImageEntity implements Serializable {

	/**
	 * Fixed stream id for serialized copies.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * transient keeps the Bitmap out of serialization, so after an instance is read back bitmap is
	 * null and must be decoded again from the file.
	 */
	private transient Bitmap bitmap;
	private String fileId;
	private String fileLength;
	private String fileName;
	/**
	 * filePath and imageFile are set separately, so nothing keeps them pointing at the same file.
	 */
	private String filePath;
	/**
	 * File is Serializable, so only the path travels with the object, not the image bytes.
	 */
	private File imageFile;

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileLength() {
		return fileLength;
	}

	public void setFileLength(String fileLength) {
		this.fileLength = fileLength;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public File getImageFile() {
		return imageFile;
	}

	public void setImageFile(File imageFile) {
		this.imageFile = imageFile;
	}
}
