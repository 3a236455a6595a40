/*
 * Shows one image, identified by document id, in a ZoomImageView inside the given view, reusing a
 * cached copy when one fits. verifyFileExist checks the cache folder for the document name. A copy
 * there is kept only if its size, rounded down to kilobytes, equals the server-reported length;
 * otherwise it is deleted. When no copy is kept, doInBackground downloads the image into that
 * folder without publishing progress. onPostExecute decodes the file, falling back to a
 * placeholder, and a partial wake lock is held from onPreExecute until post-execution or
 * cancellation.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.view.View;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.constant.IHandlerParams;
import com.synerex.mobile.metting.util.OpenFiles;
import com.synerex.mobile.metting.widget.photoview.ZoomImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import java.net.ProxySelector;

/**
 * Background task to handle downloading of data
 */
public class LoadImageEntityTask extends AsyncTask<Void, Integer, File> {

	private PowerManager.WakeLock mWakeLock;
	private Context ctx;
	/**
	 * Server-reported size in bytes as a decimal string; it decides whether a cached file is
	 * reused.
	 */
	private String fileServerLength;
	private String docId;
	private String docName;
	/**
	 * Root view searched for zoom_image_view once the image is ready.
	 */
	private View view;

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// This task's download loop never publishes progress, so no progress is shown.
		super.onProgressUpdate(progress);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// The isHeld check avoids releasing a lock that was never acquired or is already released.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	public LoadImageEntityTask(Context _ctx, String _docId, String _docName, String _fileLength,View _view) {
		docId = _docId;
		docName = _docName;
		ctx = _ctx;
		fileServerLength = _fileLength;
		view = _view;
	}

	/**
	 * 判断一个文件的大小是否等于传过来的文件大小,如果相等则表示该文件已经下载完成
	 */
	private boolean isMatchSize(File file, String serverDocSize) {
		boolean result = false;
		// Both sizes are truncated to whole kilobytes, so they only need to agree to the KB. For
		// example, server "5000" gives 4 and a 4500-byte file gives 4, a match, while a 3900-byte
		// file gives 3, no match.
		String serverFileSize = String.valueOf(Long.valueOf(serverDocSize) / 1024);// Service服务器传来文件大小，单位为B
		Long localsize = file.length() / 1024;
		try {
			// rint of an already whole value leaves it unchanged, so this is a plain numeric
			// equality.
			if (Math.rint(localsize) == Long.valueOf(serverFileSize)) {
				result = true;
			}
		} catch (NumberFormatException e) {
			result = false;
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
			// take CPU lock to prevent CPU from going off if the user presses the power button during download
		PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		mWakeLock.acquire();
	}

	/**
	 * Joins IMG_CACHE_FILE and docName with no separator added, creating the folder first. A name
	 * that escapes the folder throws IllegalArgumentException.
	 */
	private String getImageDownloadFilename() {// 图片下载路径
		// 先强制SDK目录存在
		String dirName = IHandlerParams.IMG_CACHE_FILE;
		File f = new File(dirName);
		if (!f.exists()) {
			f.mkdirs();
		}
		String path = dirName + docName;
		if (!isInsideFolder(dirName, path)) {
			throw new IllegalArgumentException("Invalid file name: " + docName);
		}
		return path;
	}

	/**
	 * Canonical paths resolve "..", links and "." first. The appended separator keeps a sibling
	 * folder sharing the prefix from passing, and an IOException counts as outside.
	 */
	private static boolean isInsideFolder(String dirName, String path) {
		try {
			String base = new File(dirName).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private boolean verifyFileExist() {
		boolean result = false;
		// A name escaping the cache folder counts as not cached. The download path then throws and
		// the task yields null.
		if (!isInsideFolder(IHandlerParams.IMG_CACHE_FILE, IHandlerParams.IMG_CACHE_FILE + docName)) {
			return false;
		}
		File f = new File(IHandlerParams.IMG_CACHE_FILE + docName);
		if (f.exists()) {
			// A stale or partial copy of the wrong size is deleted, so it is fetched again.
			if (!isMatchSize(f, fileServerLength)) {
				f.delete();
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}

	private boolean checkEndsWithInStringArray(String checkItsEnd, String[] fileEndings) {
		boolean bFlag = false;
		for (String aEnd : fileEndings) {
			if (checkItsEnd.endsWith(aEnd)) {
				bFlag = true;
				break;
			}
		}
		return bFlag;
	}

	public void openFile(File currentPath) {
		if (currentPath != null && currentPath.isFile()) {
			// 获取用户选择的文件，并判断其是否为存在，且为文件；
			String fileName = currentPath.toString();
			// Only image endings can be opened here; anything else shows the install-software
			// message.
			if (checkEndsWithInStringArray(fileName, ctx.getResources().getStringArray(R.array.fileEndingImage))) {
				Intent intent = OpenFiles.getImageFileIntent(currentPath);
				ctx.startActivity(intent);
			} else {
				Toast.makeText(ctx, "无法打开，请安装相应的软件!", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ctx, "对不起，这不是文件!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected File doInBackground(Void... params) {
		InputStream is = null;
		OutputStream os = null;
		File file = null;

		// A size-matching cached copy skips the network entirely.
		if (!verifyFileExist()) {// 检测当前本地文件缓存路径是否已经存在文件图片,如果没有则去服务端下载
			String uploadUrl = "http://203.0.113.47:8082/rest/download/show.html?id=";
			try {
				file = new File(getImageDownloadFilename());
				if (file.exists()) {
					file.delete();
				}
				uploadUrl += docId;
				HttpGet request = new HttpGet(uploadUrl);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				httpClient.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));// 遵循JVM代理设置
				HttpResponse httpResponse = httpClient.execute(request);
				// On a non-OK status or a non-streaming entity nothing is written, and the
				// returned File then names a missing path.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK && httpResponse.getEntity().isStreaming()) {
					long byteTotal = httpResponse.getEntity().getContentLength();
					is = httpResponse.getEntity().getContent();
					long byteSum = 0;
					int count;
					os = new FileOutputStream(getImageDownloadFilename());
					byte[] data = new byte[4096];
					// do download
					while ((count = is.read(data)) != -1) {
						// allow canceling
						if (isCancelled()) {
							is.close();
							return null;
						}
						byteSum += count;
						os.write(data, 0, count);
					}
				}
			} catch (Exception e) {
				// Any failure, including the path check's exception, yields null.
				return null;
			} finally {
				try {
					if (os != null) {
						os.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException ignored) {
				}
			}
		} else {
			file = new File(getImageDownloadFilename());
		}
		return file;
	}

	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		if (mWakeLock != null) {
			mWakeLock.release();
		}
		if (result != null) {
			if (result.isFile()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				Bitmap bitmap = null;
				try {
					// Decodes full-size pixels, not just bounds. An OutOfMemoryError is swallowed
					// and leaves bitmap null.
					opts.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeStream(new FileInputStream(result), null, opts);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (java.lang.OutOfMemoryError e) {
				}
				// Any decode failure or missing file shows the empty_photo placeholder instead.
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.empty_photo);
				}
				// The supplied view must contain zoom_image_view.
				ZoomImageView zoomImageView = (ZoomImageView) this.view.findViewById(R.id.zoom_image_view);
				zoomImageView.setImageBitmap(bitmap);
			} else {
				// A missing file, e.g. after a non-OK response, and a null result both show this
				// same storage-space message.
				Toast.makeText(ctx, "没有足够的存储空间写入文档,请清理本地存储空间", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ctx, "没有足够的存储空间写入文档,请清理本地存储空间", Toast.LENGTH_SHORT).show();
		}

	}
}
