/*
 * Downloads one document from a URL on a background thread into a local cache directory, then
 * opens it with an app chosen by its file extension. onPreExecute creates the progress dialog and
 * takes a partial wake lock, doInBackground streams the response to disk while publishing
 * percentages, and onPostExecute or onCancelled releases the lock and dismisses the dialog. The
 * dialog and wake lock are created together, so the lock exists whenever the dialog was shown.
 * Only a result that is an existing file reaches openFile.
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

public class LoadWordpaperTask extends AsyncTask<Void, Integer, File> {
	private String url;
	private Context ctx;
	private ProgressDialog downDocumentDialog;
	// 下载期间保持CPU唤醒
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Runs on the UI thread for each publishProgress call; the first call switches the dialog from
	 * indeterminate to a 0–100 bar, so downloads of unknown length keep the spinner style.
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		downDocumentDialog.setIndeterminate(false);
		downDocumentDialog.setMax(100);
		downDocumentDialog.setProgress(progress[0]);
	}
	
	public LoadWordpaperTask(Context ctx, String url) {
		this.url = url;
		this.ctx = ctx;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog and the wake lock are created only on the first call, so a re-shown dialog
		// does not take a second lock.
		if (null == downDocumentDialog) {
			downDocumentDialog = new ProgressDialog(ctx);
			downDocumentDialog.setMessage("\u6b63\u5728\u52a0\u8f7d\u6587\u6863\u6570\u636e\u4e2d...");
			downDocumentDialog.setIndeterminate(true);
			downDocumentDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			downDocumentDialog.setCancelable(true);
			// 下载期间保持CPU唤醒
			PowerManager pm = (PowerManager) ctx
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					getClass().getName());
			mWakeLock.acquire();
		}
		downDocumentDialog.show();
	}
	
	/**
	 * 返回用于缓存下载文件的本地绝对路径
	 */
	private String getFileDownloadFilename() {
		String dirName = IHandlerParams.FILE_PATH;
		File f = new File(dirName);
		if (!f.exists()) {
			f.mkdirs();
		}
		return dirName
				+ url.substring(url.lastIndexOf("/"))
						.trim();
	}
	
	/**
	 * 检查文件名是否以数组中某个后缀结尾
	 */
	private boolean checkEndsWithInStringArray(String checkItsEnd, String[] fileEndings) {
		boolean flag = false;
		for (String aEnd : fileEndings) {
			if (checkItsEnd.endsWith(aEnd)) {
				flag = true;
				break;
			} else {
				flag = false;
			}
		}
		return flag;
	}
	
	/**
	 * Categories are tested in a fixed order and the first array containing a matching suffix
	 * picks the intent, so an extension listed in two arrays goes to the earlier one. A null path
	 * or a directory shows a message toast instead.
	 */
	public void openFile(File currentPath) {
		if ((null != currentPath) && currentPath.isFile()) {
			String fileName = currentPath.toString();
			Intent intent = null;
			if (checkEndsWithInStringArray(fileName, ctx.getResources()
					.getStringArray(R.array.fileEndingImage))) {
				intent = OpenFiles.getImageFileIntent(currentPath);
				ctx.startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName, ctx.getResources()
					.getStringArray(R.array.fileEndingWebText))) {
				intent = OpenFiles.getHtmlFileIntent(currentPath);
				ctx.startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName, ctx.getResources()
					.getStringArray(R.array.fileEndingPackage))) {
				intent = OpenFiles.getApkFileIntent(currentPath);
				ctx.startActivity(intent);

			} else if (checkEndsWithInStringArray(fileName, ctx.getResources()
					.getStringArray(R.array.fileEndingAudio))) {
				intent = OpenFiles.getAudioFileIntent(currentPath);
				ctx.startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName, ctx.getResources()
					.getStringArray(R.array.fileEndingVideo))) {
				intent = OpenFiles.getVideoFileIntent(currentPath);
				ctx.startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName, ctx.getResources()
					.getStringArray(R.array.fileEndingText))) {
				intent = OpenFiles.getTextFileIntent(currentPath);
				ctx.startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName, ctx.getResources()
					.getStringArray(R.array.fileEndingPdf))) {
				intent = OpenFiles.getPdfFileIntent(currentPath);
				ctx.startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName, ctx.getResources()
					.getStringArray(R.array.fileEndingWord))) {
				intent = OpenFiles.getWordFileIntent(currentPath);
				ctx.startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName, ctx.getResources()
					.getStringArray(R.array.fileEndingExcel))) {
				intent = OpenFiles.getExcelFileIntent(currentPath);
				ctx.startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName, ctx.getResources()
					.getStringArray(R.array.fileEndingPPT))) {
				intent = OpenFiles.getPPTFileIntent(currentPath);
				ctx.startActivity(intent);
			} else {
				Toast.makeText(ctx, "\u65e0\u6cd5\u6253\u5f00\uff0c\u8bf7\u5b89\u88c5\u76f8\u5e94\u7684\u8f6f\u4ef6!",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ctx, "\u5bf9\u4e0d\u8d77\uff0c\u8fd9\u4e0d\u662f\u6587\u4ef6!",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Deletes any older copy first, so a failed or non-200 request leaves no stale file; the File
	 * returned then does not exist and onPostExecute's isFile check skips opening it.
	 */
	@Override
	protected File doInBackground(Void... params) {
		InputStream is = null;
		byte[] data = null;
		OutputStream os =null;
		try {
			File file = new File(getFileDownloadFilename());
			if(file.exists()) {
				file.delete();
			}
			// 第一步：创建HttpGet对象
			HttpGet request = new HttpGet(url);
			// 第二步：执行请求
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Routes the request through the proxy returned by the default ProxySelector.
			httpClient.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));// 遵循JVM代理设置
			HttpResponse httpResponse = httpClient.execute(request);
			// Writing happens only for a 200 status with a streaming entity; other responses fall
			// through to return the empty path.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK && httpResponse.getEntity().isStreaming()) {
				long contentLength=httpResponse.getEntity().getContentLength();
				long total = 0;
				is = httpResponse.getEntity().getContent();
				os = new FileOutputStream(getFileDownloadFilename());
				data = new byte[1024*4];
				int len = 0;
				while((len = is.read(data)) != -1){  
					// A cancelled task stops reading and returns null; the finally block still
					// closes the output stream.
					if(isCancelled()){
						is.close();
	                    return null;
	                }
					total += len;
					if(contentLength > 0){
						// Percentage of bytes received so far, e.g. 500000 of 2000000 bytes
						// publishes 25. It is skipped when the server reports no length (-1).
						publishProgress((int)(total*100/contentLength));
					}
					os.write(data, 0, len);
				}
				
			} 
			return file;
		} catch (Exception e) {
			// 访问不成功
			return null;
		} finally {
			try {
				if(null != os) {
					os.close();
				}
				if(null != is) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
	}

	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		// Releasing before dismissal keeps the CPU lock from outliving the dialog on every
		// completed run.
		mWakeLock.release();
		if(null != downDocumentDialog) {
			downDocumentDialog.dismiss();
		}
		if ((null != result) && result.isFile()) {
			openFile(result);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (null != mWakeLock && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		if(null != downDocumentDialog) {
			downDocumentDialog.dismiss();
		}
	}
}
