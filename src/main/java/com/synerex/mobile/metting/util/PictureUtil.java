/*
 * Shrinks bitmaps into JPEG output. compressHeadImageByBitmap scales a bitmap down through
 * BitmapUtil to fit a box, writes it to a timestamped file under IHandlerParams.PHOTO_PATH and
 * returns a NativeImage holding its absolute path. convertBitmap2Bytes passes a drawable resource
 * through getSmallBitmap with THUMB_SIZE for both sides and returns the JPEG bytes.
 */
package com.synerex.mobile.metting.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.synerex.mobile.metting.constant.IHandlerParams;
import com.synerex.mobile.metting.entity.NativeImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片处理：头像压缩保存到本地、资源图片转为分享缩略图字节。
 */
public class PictureUtil {

	/** 分享缩略图边长（像素），微信限制缩略图不超过 32K */
	private static final int THUMB_SIZE = 100;

	/**
	 * 把头像缩小到不超过 maxWidth x maxHeight（保持比例），压缩成 JPEG 存到 PHOTO_PATH，
	 * 返回其本地路径；保存失败时返回 null
	 */
	public static NativeImage compressHeadImageByBitmap(int maxWidth, int maxHeight, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Scale is capped at 1, so small images are never enlarged: 800x600 in a 400x400 box gives
		// min(0.5, 0.667) = 0.5, so 400x300.
		float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
		Bitmap scaled = bitmap;
		if (scale < 1f) {
			// Math.max keeps each side at least 1 pixel when the scale is tiny.
			scaled = BitmapUtil.getInstance().getSmallBitmap(bitmap, Math.max(1, (int) (width * scale)),
					Math.max(1, (int) (height * scale)));
		}
		File dir = new File(IHandlerParams.PHOTO_PATH);
		if (!dir.exists()) {
			// mkdirs also creates missing parents; if it fails, opening the stream throws and null
			// is returned.
			dir.mkdirs();
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		File file = new File(dir, "head_" + timeStamp + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			scaled.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		NativeImage ni = new NativeImage();
		ni.setFilepath(file.getAbsolutePath());
		return ni;
	}

	/**
	 * 把图片资源缩成缩略图并转为 JPEG 字节
	 */
	public static byte[] convertBitmap2Bytes(Context context, int resId) {
		BitmapUtil bitmapUtil = BitmapUtil.getInstance();
		Bitmap thumb = bitmapUtil.getSmallBitmap(bitmapUtil.getBitmapFromRes(context, resId), THUMB_SIZE, THUMB_SIZE);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 90, output);
		return output.toByteArray();
	}
}
