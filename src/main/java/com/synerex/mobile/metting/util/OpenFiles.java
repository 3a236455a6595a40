package com.synerex.mobile.metting.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 按文件类型生成用其他应用打开本地文件的 ACTION_VIEW Intent。
 */
public class OpenFiles {

	/**
	 * 打开 file、MIME 类型为 type 的 Intent
	 */
	private static Intent getFileIntent(File file, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// CATEGORY_DEFAULT matches activities that declare the default category, which implicit
		// intents passed to startActivity require.
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Data and type are set together because calling setData or setType alone clears the
		// other.
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}

	/** 网页文件 */
	public static Intent getHtmlFileIntent(File file) {
		return getFileIntent(file, "text/html");
	}

	/** 图片文件 */
	public static Intent getImageFileIntent(File file) {
		return getFileIntent(file, "image/*");
	}

	/** PDF 文件 */
	public static Intent getPdfFileIntent(File file) {
		return getFileIntent(file, "application/pdf");
	}

	/** 文本文件 */
	public static Intent getTextFileIntent(File file) {
		return getFileIntent(file, "text/plain");
	}

	/** 音频文件 */
	public static Intent getAudioFileIntent(File file) {
		return getFileIntent(file, "audio/*");
	}

	/** 视频文件 */
	public static Intent getVideoFileIntent(File file) {
		return getFileIntent(file, "video/*");
	}

	/** Word 文件 */
	public static Intent getWordFileIntent(File file) {
		return getFileIntent(file, "application/msword");
	}

	/** Excel 文件 */
	public static Intent getExcelFileIntent(File file) {
		return getFileIntent(file, "application/vnd.ms-excel");
	}

	/** PPT 文件 */
	public static Intent getPPTFileIntent(File file) {
		return getFileIntent(file, "application/vnd.ms-powerpoint");
	}

	/** 安装包 */
	public static Intent getApkFileIntent(File file) {
		return getFileIntent(file, "application/vnd.android.package-archive");
	}
}
