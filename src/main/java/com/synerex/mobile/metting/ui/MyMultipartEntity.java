/*
 * MultipartEntity that reports upload progress. writeTo wraps the target stream in
 * CountingOutputStream, which adds up the bytes as they pass through. After every write it calls
 * the ProgressListener set by setProgressListener, if any, with the running total. The listener is
 * read when writeTo starts, so it must be set before the entity is written.
 */
package com.synerex.mobile.metting.ui;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 带上传进度的 MultipartEntity：写出时统计已写字节数，并通过 ProgressListener 报告。
 */
public class MyMultipartEntity extends MultipartEntity {

	private ProgressListener listener;

	public MyMultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
		super(mode, boundary, charset);
	}

	public void setProgressListener(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// Each call to writeTo makes a new counter starting at 0, so a retried upload reports from
		// zero again.
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	/**
	 * 上传进度回调
	 */
	public interface ProgressListener {
		/**
		 * @param num 已写出的字节数
		 */
		void transferred(long num);
	}

	/**
	 * 统计写出字节数的输出流
	 */
	private static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			// Counted after the underlying write returns, so a failed write is never reported. The
			// value passed is cumulative: writes of 4096 then 100 bytes report 4096, then 4196.
			this.transferred += len;
			if (listener != null) {
				listener.transferred(this.transferred);
			}
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			this.transferred++;
			if (listener != null) {
				listener.transferred(this.transferred);
			}
		}
	}
}
