/*
 * Creates directories and files under the external storage root and copies a stream into a file
 * there. Every name is relative to sdpath, which is read once when the class loads.
 * writeSDFileInput combines the rest: it builds the directory chain with createSDDir, creates the
 * file with createSDFile, then streams the input into it. Errors are printed rather than thrown,
 * except by createSDFile.
 */
package com.synerex.mobile.metting.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	/**
	 * Ends with a separator, so callers pass relative names without a leading one.
	 */
	public final static String sdpath = Environment.getExternalStorageDirectory() + File.separator;

	/**
	 * 判断SD卡是否存在
	 * @return 是否存在
	 */
	public static boolean isSDCardExist() {
		// True only for MEDIA_MOUNTED, so media mounted read-only reports false.
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 检查文件是否存在
	 * @param filename 文件名
	 */
	public static boolean isFileExist(String filename) {
		boolean result = false;
		File file = new File(sdpath + filename);
		result = file.exists(); // 检查文件是否存在
		return result;
	}
	
	/**
	 * 创建SD卡文件
	 * @param filename 文件名
	 * @return 文件
	 * @throws IOException
	 */
	public static File createSDFile(String filename) throws IOException {
		File file = new File(sdpath + filename);
		// An existing file is returned unchanged, not truncated; the parent directory must already
		// exist, which writeSDFileInput ensures by calling createSDDir first.
		if (!file.exists())
			file.createNewFile();
		return file;
	}
	
	/**
	 * 创建SD卡目录
	 * @param dirname 目录名
	 * @return 目录
	 */
	public static File createSDDir(String dirname) {
		String dirName_temp = "";
		File dir = new File(sdpath + dirname);
		if (!dir.exists()) {
			// Creates one level at a time with mkdir; e.g. "a/b/c" makes a, a/b and a/b/c under
			// sdpath and returns the last one.
			String temp[] = dirname.split(File.separator);
			if (temp.length>0) {
				for (int i=0; i<temp.length; i++) {
					dirName_temp += temp[i];
					dir = new File(sdpath + dirName_temp);
					if (!dir.exists()) dir.mkdir(); //创建目录
					dirName_temp += File.separator;
				}
			}
		}
		return dir;
	}
	
	/**
	 * 写入SD卡文件-文件转换
	 * @param path 目录
	 * @param filename 文件名
	 * @param input 输入流
	 */
	public static File writeSDFileInput(String path, String filename, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			createSDDir(path);
			// path and filename are joined directly, so path needs a trailing separator, e.g.
			// "pics/" + "a.jpg".
			file = createSDFile(path + filename);
			output = new FileOutputStream(file);
			// Copies in 4 KB chunks until read returns -1; only the output is closed here, and the
			// caller keeps ownership of input.
			byte buffer[] = new byte[4*1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try { output.close(); }
				catch (IOException e) { e.printStackTrace(); }
			}
		}
		// After an IOException the returned file may be partly written, or null if creating it
		// failed.
		return file;
	}
	
	
}
