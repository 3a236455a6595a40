/*
 * Downloads one document, identified by the bean's id, from the app's download endpoint and then
 * opens it with a viewer picked from its file ending. onPreExecute shows a cancelable progress
 * dialog and takes a partial wake lock. doInBackground writes the response into the photo folder
 * when the bean's name has an image ending, and into the file folder otherwise. Each read chunk is
 * counted toward a percentage shown in the dialog. onPostExecute releases the lock, dismisses the
 * dialog and hands any resulting regular file to openFile.
 */
package com.synerex.mobile.metting.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.constant.IHandlerParams;
import com.synerex.mobile.metting.entity.FileBean;
import com.synerex.mobile.metting.util.OpenFiles;

import java.io.File;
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
public class LoadDocumentDataTask extends AsyncTask<Void, Integer, File> {

	/**
	 * Created and acquired only in onPreExecute, and only when the dialog is first built; it is
	 * released in onPostExecute.
	 */
	private PowerManager.WakeLock mWakeLock;
	private ProgressDialog downDocumentDialog;
	private FileBean fb;
	private Context ctx;

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		// The dialog starts indeterminate because the total size is unknown before the response
		// arrives, so the first published value switches it to a 0–100 bar.
		downDocumentDialog.setIndeterminate(false);
		downDocumentDialog.setMax(100);
		downDocumentDialog.setProgress(progress[0]);
	}

	public LoadDocumentDataTask(Context _ctx, FileBean _fileBean) {
		fb = _fileBean;
		ctx = _ctx;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog and the wake lock are set up together, so a second show on the same instance
		// reuses the dialog without acquiring another lock.
		if (downDocumentDialog == null) {
			downDocumentDialog = new ProgressDialog(ctx);
			downDocumentDialog.setMessage("正在加载文档数据中...");
			downDocumentDialog.setIndeterminate(true);
			downDocumentDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			downDocumentDialog.setCancelable(true);
			// take CPU lock to prevent CPU from going off if the user presses
			// the power button during download
			PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
			mWakeLock.acquire();
		}
		downDocumentDialog.show();
	}

	/**
	 * Joins PHOTO_PATH and the bean's name with no separator added, after making sure the folder
	 * exists. A name that resolves outside the folder throws IllegalArgumentException, which
	 * doInBackground turns into a null result.
	 */
	private String getImageDownloadFilename() {//图片下载路径
		// 先强制SDK目录存在
		String dirName = IHandlerParams.PHOTO_PATH;
		File f = new File(dirName);
		if (!f.exists()) {
			f.mkdirs();
		}
		String path = dirName + fb.getName();
		if (!isInsideFolder(dirName, path)) {
			throw new IllegalArgumentException("Invalid file name: " + fb.getName());
		}
		return path;
	}

	/**
	 * Canonical paths resolve "..", "." and links before the prefix test. The trailing separator
	 * stops a sibling such as "/x/photos2/a" from passing a "/x/photos" base. An IOException
	 * counts as outside.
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

	/**
	 * Same rule as the image path, but under FILE_PATH; used for every name without an image
	 * ending.
	 */
	private String getFileDownloadFilename() {//文档下载路径
		// 先强制SDK目录存在
		String dirName = IHandlerParams.FILE_PATH;
		File f = new File(dirName);
		if (!f.exists()) {
			f.mkdirs();
		}
		String path = dirName + fb.getName();
		if (!isInsideFolder(dirName, path)) {
			throw new IllegalArgumentException("Invalid file name: " + fb.getName());
		}
		return path;
	}

	/**
	 * Stops at the first ending that matches. The test is case-sensitive, and an empty array
	 * yields false.
	 */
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
			// Categories are tested in this fixed order and the first match decides the intent, so
			// an ending listed in two arrays opens with the earlier category's intent.
			if (checkEndsWithInStringArray(fileName, ctx.getResources().getStringArray(R.array.fileEndingImage))) {
				Intent intent = OpenFiles.getImageFileIntent(currentPath);
				ctx.startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName, ctx.getResources().getStringArray(R.array.fileEndingWebText))) {
				Intent intent = OpenFiles.getHtmlFileIntent(currentPath);
				ctx.startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName, ctx.getResources().getStringArray(R.array.fileEndingPackage))) {
				Intent intent = OpenFiles.getApkFileIntent(currentPath);
				ctx.startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName, ctx.getResources().getStringArray(R.array.fileEndingAudio))) {
				Intent intent = OpenFiles.getAudioFileIntent(currentPath);
				ctx.startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName, ctx.getResources().getStringArray(R.array.fileEndingVideo))) {
				Intent intent = OpenFiles.getVideoFileIntent(currentPath);
				ctx.startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName, ctx.getResources().getStringArray(R.array.fileEndingText))) {
				Intent intent = OpenFiles.getTextFileIntent(currentPath);
				ctx.startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName, ctx.getResources().getStringArray(R.array.fileEndingPdf))) {
				Intent intent = OpenFiles.getPdfFileIntent(currentPath);
				ctx.startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName, ctx.getResources().getStringArray(R.array.fileEndingWord))) {
				Intent intent = OpenFiles.getWordFileIntent(currentPath);
				ctx.startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName, ctx.getResources().getStringArray(R.array.fileEndingExcel))) {
				Intent intent = OpenFiles.getExcelFileIntent(currentPath);
				ctx.startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName, ctx.getResources().getStringArray(R.array.fileEndingPPT))) {
				Intent intent = OpenFiles.getPPTFileIntent(currentPath);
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
		// The document id is appended to this base before the request is built.
		String uploadUrl = "http://203.0.113.47:8082/rest/download/show.html?id=";
		// The folder is chosen from the bean's name alone, not from the content the server
		// returns.
		if (checkEndsWithInStringArray(fb.getName(), ctx.getResources().getStringArray(R.array.fileEndingImage))) {
			try {
				file = new File(getImageDownloadFilename());
				// Any earlier copy is removed first. On a non-OK status or a non-streaming entity
				// nothing is written, so the returned File names a missing path and
				// onPostExecute's isFile check skips opening it.
				if (file.exists()) {
					file.delete();
				}
				uploadUrl += fb.getId();
				HttpGet request = new HttpGet(uploadUrl);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				httpClient.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));// 遵循JVM代理设置
				HttpResponse httpResponse = httpClient.execute(request);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK && httpResponse.getEntity().isStreaming()) {
					// A response without a length gives -1; no progress is then published and the
					// dialog stays indeterminate.
					long byteTotal = httpResponse.getEntity().getContentLength();
					is = httpResponse.getEntity().getContent();
					long byteSum = 0;
					os = new FileOutputStream(getImageDownloadFilename());
					byte[] data = new byte[4096];
					int count;
					// do download
					while ((count = is.read(data)) != -1) {
						// allow canceling
						if (isCancelled()) {
							is.close();
							// Returning here still runs the finally block, which closes the output
							// stream; bytes already written remain in the file.
							return null;
						}
						byteSum += count;
						if (byteTotal > 0) {
							// Long arithmetic before the division, e.g. 2048 of 8192 bytes gives
							// 2048*100/8192 = 25.
							publishProgress((int) (byteSum * 100L / byteTotal));
						}
						os.write(data, 0, count);
					}
				}
			} catch (Exception e) {
				// Network failures, file errors and the path check's IllegalArgumentException all
				// end in null, so nothing is opened.
				return null;
			} finally {
				try {
					// The output stream is closed first so written bytes reach the file. A failure
					// while closing either stream is ignored.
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
			try {
				// Mirrors the image branch, but writes under FILE_PATH.
				file = new File(getFileDownloadFilename());
				if (file.exists()) {
					file.delete();
				}
				uploadUrl += fb.getId();
				HttpGet request = new HttpGet(uploadUrl);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				httpClient.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));// 遵循JVM代理设置
				HttpResponse httpResponse = httpClient.execute(request);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK && httpResponse.getEntity().isStreaming()) {
					long byteTotal = httpResponse.getEntity().getContentLength();
					is = httpResponse.getEntity().getContent();
					long byteSum = 0;
					os = new FileOutputStream(getFileDownloadFilename());
					byte[] data = new byte[4096];
					int count;
					// do download
					while ((count = is.read(data)) != -1) {
						// allow canceling
						if (isCancelled()) {
							is.close();
							return null;
						}
						byteSum += count;
						if (byteTotal > 0) {
							publishProgress((int) (byteSum * 100L / byteTotal));
						}
						os.write(data, 0, count);
					}
				}
			} catch (Exception e) {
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
		}

		return file;

	}

	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		// Releases the lock taken in onPreExecute before any UI work.
		mWakeLock.release();
		if (downDocumentDialog != null) {
			downDocumentDialog.dismiss();
		}
		// Only an existing regular file is opened, which excludes null results and paths deleted
		// without being rewritten.
		if (result != null && result.isFile()) {
			openFile(result);
		}

	}
}
