/*
 * Holds shared static state and helpers. The public static fields keep process-wide values;
 * groupNativeImageMap, logStartDate, sdf and webUtil start null because nothing here assigns them.
 * The methods build image-loading options with one placeholder for loading, empty and failed
 * images, read an IMEI or fall back to a random GUID, hash with MD5, test suffixes and e-mail and
 * mobile formats, and draw QR codes.
 */
package com.synerex.mobile.metting.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.NativeImage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * 全局工具类：进程级的静态状态（本地缓存 webUtil、推送点击标志等）以及
 * 校验、设备号、MD5、二维码生成和图片加载选项等静态方法。
 */
public class Util {

	/** 是否由点击推送通知启动 */
	public static boolean clickPushSign = false;

	/** 已上传的文档数 */
	public static int docuploadFileCount = 0;

	/** 群组头像缓存 */
	public static ConcurrentHashMap<String, NativeImage> groupNativeImageMap;

	/** 本次启动的时间 */
	public static Date logStartDate;

	/** 消息监听线程是否在运行 */
	public static boolean monitorMsgThreadRunning = false;

	/** 日期格式 yyyyMMdd */
	public static SimpleDateFormat sdf;

	/** 本地对象缓存 */
	public static WebUtil webUtil;

	/** 二维码边长（dp） */
	private static final int QR_SIZE_DP = 200;

	/**
	 * 联系人二维码图片的加载选项
	 */
	public static DisplayImageOptions getContactsViewPagerOption() {
		return buildOption(R.drawable.empty_photo);
	}

	/**
	 * 企业图片、发现详情图片的加载选项
	 */
	public static DisplayImageOptions getFemaleContactsViewPagerOption() {
		return buildOption(R.drawable.empty_photo);
	}

	/**
	 * 企业列表头像、图片详情的加载选项
	 */
	public static DisplayImageOptions getPictureViewPagerOption() {
		return buildOption(R.drawable.empty_photo);
	}

	/**
	 * 展会详情 logo 的加载选项
	 */
	public static DisplayImageOptions getRegionDetailLogoOption() {
		return buildOption(R.drawable.trade_logo);
	}

	/**
	 * 加载中、地址为空和加载失败时都显示 resId，图片缓存在内存和磁盘中
	 */
	private static DisplayImageOptions buildOption(int resId) {
		// RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(resId)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 当前时间的时间戳字符串 yyyyMMddHHmmss（注册签名用）
	 */
	public static String formatTimeString() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * 设备号（IMEI），取不到时用随机 GUID
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// A denied read leaves deviceId null, so the GUID below is used.
			deviceId = tm.getDeviceId();
		} catch (SecurityException e) {
			// Android 10 起普通应用读取 IMEI 会抛出 SecurityException
		}
		// A blank id also counts as missing, so each such call returns a new GUID rather than a
		// stable id.
		if (deviceId == null || deviceId.trim().equals("")) {
			deviceId = RandomGUID.GUID();
		}
		return deviceId;
	}

	/**
	 * 字符串的 MD5（32 位小写十六进制）
	 */
	public static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, and %02x pads to two
				// digits: byte -1 gives ff and byte 10 gives 0a, for 32 characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 文件名是否以数组中某个后缀结尾
	 */
	public static boolean checkEndsWithInStringArray(String checkItsEnd, String[] fileEndings) {
		for (String aEnd : fileEndings) {
			// The test is case-sensitive: ".PDF" does not match ".pdf". An empty array gives
			// false, and an empty suffix matches anything.
			if (checkItsEnd.endsWith(aEnd)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 系统是否为 Android 4.4 (KitKat) 及以上
	 */
	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * 是否为合法的邮箱地址
	 */
	public static boolean isEmail(String email) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/**
	 * 是否为合法的手机号码（11 位，1 开头，第二位 3-9）
	 */
	public static boolean isMobileNO(String mobiles) {
		// 13812345678 passes; 12812345678 fails on its second digit, and a +86 prefix or spaces
		// also fail.
		return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/**
	 * 把 text 生成二维码图片并显示在 imageView 中
	 */
	public static void createQRImage(Context context, String text, ImageView imageView) {
		// Converts 200 dp to pixels, for example 400 at density 2, so the code keeps one physical
		// size across screens.
		int size = DimenUtil.dip(context, QR_SIZE_DP);
		try {
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// A one-module margin keeps the white border thin.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Pixels are stored row-major, so pixel (x, y) sits at y * size + x; set
					// modules become opaque black and the rest opaque white.
					pixels[y * size + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			imageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
