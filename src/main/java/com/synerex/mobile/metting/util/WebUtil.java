/*
 * Stores Serializable objects with Java serialization in files named by key under the app's
 * private files directory, and reads them back. Every method resolves its key through
 * getCacheFile. Errors are printed and swallowed rather than thrown.
 */
package com.synerex.mobile.metting.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地对象缓存：对象用 ObjectOutputStream 写入应用 files 目录下以 key 命名的文件，
 * 按 key 读取、判断是否存在、删除和查询大小（字节）。
 */
public class WebUtil {

	private Context context;

	public WebUtil(Context context) {
		this.context = context;
	}

	/**
	 * 缓存 key 对应的文件
	 */
	private File getCacheFile(String key) {
		return new File(context.getFilesDir(), key);
	}

	/**
	 * 判断 key 对应的缓存是否存在
	 */
	public boolean isExistDataCache(String key) {
		return getCacheFile(key).exists();
	}

	/**
	 * 读取 key 对应的缓存对象，不存在或读取失败时返回 null
	 */
	public Object readObject(String key) {
		// A missing key returns null without an exception; a corrupt file or an incompatible class
		// also ends in null through the catch.
		if (!isExistDataCache(key)) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(getCacheFile(key)));
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 把对象保存到 key 对应的缓存文件
	 */
	public void saveObject(Serializable obj, String key) {
		ObjectOutputStream oos = null;
		try {
			// Opening the stream truncates any earlier file for this key, so a save replaces the
			// old object.
			oos = new ObjectOutputStream(new FileOutputStream(getCacheFile(key)));
			oos.writeObject(obj);
			oos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 删除 key 对应的缓存文件
	 */
	public void deleteLocalObject(String key) {
		File file = getCacheFile(key);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * key 对应的缓存文件大小（字节），不存在时为 0
	 */
	public long getLocalObject(String key) {
		// File.length gives 0 for a missing file, so no existence check is needed.
		return getCacheFile(key).length();
	}
}
