package com.synerex.mobile.metting.constant;

import android.os.Environment;

/**
 * 本地目录常量：应用在外部存储上的缓存目录（Android/data/包名/cache 下），都以 / 结尾。
 */
public interface IHandlerParams {

	/** 下载的文档 */
	String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/Android/data/com.synerex.mobile.metting/cache/file/";

	/** 拍摄、下载和压缩的图片 */
	String PHOTO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/Android/data/com.synerex.mobile.metting/cache/photo/";

	/** 企业图片缓存 */
	String IMG_CACHE_FILE = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/Android/data/com.synerex.mobile.metting/cache/imgcache/";
}
