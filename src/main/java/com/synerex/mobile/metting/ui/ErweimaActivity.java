/*
 * Scan page. It opens the camera at once, then decodes a QR code from the returned picture with
 * zxing. The text must be a vCard with a non-empty QRCODEID. Its fields are posted on a background
 * thread to the server, and handler_send reports back on the UI thread. A successful answer sets
 * RESULT_OK and closes the page. A missing code, a non-card code or a failed request leaves the
 * page open so the user can tap the scan text to take another picture.
 */
package com.synerex.mobile.metting.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.constant.IWebParams;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * 扫一扫: takes a picture through the camera intent, reads the QR code in it with zxing and sends
 * the card it holds (the vCard text of CodeActivity / ErweimadetailActivity) to the server
 * (qrcodeService.receiveQrcode); with the extra "region" the scan stamps the visitor at the
 * scanning user's stand. Returns RESULT_OK once the server has taken it.
 */
public class ErweimaActivity extends WrapActivity {

	/**
	 * Request code that onActivityResult checks, so results from any other request are ignored.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照

	private TextView erweima_scan_tv;
	private TextView erweima_result_tv;
	/**
	 * Null unless the starter passed the "region" extra. It decides both whether the request
	 * carries a region and which success message is shown.
	 */
	private String region;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.erweima_scan);
		region = getIntent().getStringExtra("region");
		erweima_scan_tv = (TextView) findViewById(R.id.erweima_scan_tv);
		erweima_result_tv = (TextView) findViewById(R.id.erweima_result_tv);
		erweima_scan_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});
		// The camera starts as soon as the page opens, without waiting for a tap.
		takePhoto();
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tvTitle = (TextView) findViewById(R.id.title_maintitle);
		tvTitle.setText("扫一扫");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void takePhoto() {
		try {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO_REQUEST_TAKEPHOTO);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有找到相机", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture, or one with no returned Intent, ends here silently.
		if (requestCode != PHOTO_REQUEST_TAKEPHOTO || resultCode != RESULT_OK || data == null) {
			return;
		}
		// With no output file given, ACTION_IMAGE_CAPTURE returns only a small thumbnail Bitmap in
		// the "data" extra. That thumbnail is what gets decoded.
		Bitmap photo = data.getParcelableExtra("data");
		String text = photo == null ? null : decode(photo);
		if (text == null) {
			erweima_result_tv.setText("未识别到二维码");
			Toast.makeText(this, "未识别到二维码，请重新拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		erweima_result_tv.setText(text);
		Map<String, String> card = readCard(text);
		if (card == null) {
			Toast.makeText(this, "该二维码不是名片", Toast.LENGTH_SHORT).show();
			return;
		}
		sendCard(card);
	}

	/** The text of the QR code in the picture, or null when none is found. */
	private String decode(Bitmap photo) {
		int width = photo.getWidth();
		int height = photo.getHeight();
		// One int per pixel, width * height in all; for example, a 160x120 thumbnail gives 19,200
		// entries, read row by row with stride width.
		int[] pixels = new int[width * height];
		photo.getPixels(pixels, 0, width, 0, 0, width, height);
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// UTF-8 lets Chinese names in the card decode correctly. TRY_HARDER spends more time
		// searching the small image.
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return new QRCodeReader().decode(bitmap, hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	/** The fields of a card's vCard text ("KEY:value" lines), or null when it holds no card. */
	private Map<String, String> readCard(String text) {
		// Only text that begins exactly with BEGIN:VCARD counts as a card. Other QR content, such
		// as a link, returns null.
		if (!text.startsWith("BEGIN:VCARD")) {
			return null;
		}
		Map<String, String> card = new HashMap<String, String>();
		// Each line is split at its first colon, so a value that has colons of its own is kept
		// whole. For "TEL:138 0000" the key is TEL and the value is "138 0000". trim() drops a
		// trailing \r from CRLF text. Lines with no colon, or one at position 0, are skipped. A
		// repeated key keeps its last value.
		for (String line : text.split("\n")) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				card.put(line.substring(0, colon), line.substring(colon + 1).trim());
			}
		}
		String qrcodeId = card.get("QRCODEID");
		// A card without QRCODEID, or with an empty one, is treated as not a card.
		return qrcodeId == null || qrcodeId.length() == 0 ? null : card;
	}

	private void sendCard(final Map<String, String> card) {
		// Checked on the UI thread before any thread starts, so an offline device only sees a
		// toast.
		if (!new PhoneState(this).isConnectedToInternet()) {
			Toast.makeText(this, "请检查网络连接状况", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					TelephonyManager tm = (TelephonyManager) ErweimaActivity.this
							.getSystemService(Context.TELEPHONY_SERVICE);
					// The device id is used as the token; a random GUID stands in when the id is
					// null or blank.
					String deviceToken = tm.getDeviceId();
					if (deviceToken == null || deviceToken.trim().equals("")) {
						deviceToken = RandomGUID.GUID();
					}
					JSONObject paramJson = new JSONObject();
					paramJson.put("service_Type", IWebParams.SERVICE_TYPE_ERWEIMA);
					paramJson.put("service_Method", IWebParams.METHOD_TYPE_RECEIVEQRCODE);
					paramJson.put("deviceToken", deviceToken);
					paramJson.put("deviceType", "4");
					paramJson.put("userId", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
					paramJson.put("qrcodeId", card.get("QRCODEID"));
					paramJson.put("username", card.get("USERNAME"));
					paramJson.put("companyName", card.get("ORG"));
					paramJson.put("mobilePhone", card.get("TEL"));
					// Keys such as POSTION and SEX must match the keys used by the code that
					// writes the card, exactly as written there.
					paramJson.put("position", card.get("POSTION"));
					paramJson.put("gender", card.get("SEX"));
					// org.json's put with a null value removes the key, so without a region the
					// request has no "region" field at all.
					paramJson.put("region", region);
					JSONObject jo = new JSONObject(ReqServer._postJson(IWebParams.WEB_OTHER_LOCAL, paramJson));
					// what 2 carries the parsed answer. what 1, sent on any exception including an
					// unparseable body, carries no object.
					handler_send.sendMessage(handler_send.obtainMessage(2, jo));
				} catch (Exception e) {
					e.printStackTrace();
					handler_send.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * Created while the Activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread, where toasts and finish are allowed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler_send = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject result = (JSONObject) msg.obj;
			// Success needs both a parsed answer (what 2) and result "0". Any other result shows
			// errmsg and keeps the page open.
			if (msg.what == 2 && "0".equals(result.optString("result"))) {
				Toast.makeText(ErweimaActivity.this, region == null ? "已收下名片" : "签章成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				String errmsg = result == null ? "" : result.optString("errmsg");
				Toast.makeText(ErweimaActivity.this, "扫描失败！" + errmsg, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
