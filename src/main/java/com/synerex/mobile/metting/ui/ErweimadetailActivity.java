/*
 * Shows one entry, passed in the intent under "erweima", as text fields plus an image. For type
 * "0" it builds a vCard-style text from the entry and the signed-in user's id and draws it as a
 * 600-pixel QR code with the app icon in the centre. For any other non-empty type it loads a
 * stored picture by cfileId, and an empty type leaves the image empty.
 */
package com.synerex.mobile.metting.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ErweimaBean;
import com.synerex.mobile.metting.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Hashtable;

public class ErweimadetailActivity extends WrapActivity {
	private ErweimaBean erweima;
	/**
	 * Half the side of the central logo square, in pixels of the generated code.
	 */
	private static final int IMAGE_HALFWIDTH = 40;
	private ImageView erweima_logo_iv;
	private TextView name_tv;
	private TextView mobile_tv;
	private TextView companyname_tv;
	private TextView companypos_tv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.erweima_detail);
		erweima = (ErweimaBean) getIntent().getSerializableExtra("erweima");
		findView();
		initComponent(erweima);
	}
	
	/**
	 * Scales the logo to 2 * IMAGE_HALFWIDTH pixels square, so a 160-pixel icon is scaled by 0.5.
	 * This lets the centre loop read it with offsets 0 to 79 without going past its edges. The
	 * code is then encoded in UTF-8 and the logo is painted over its middle.
	 */
	public Bitmap createCode(String str, Bitmap mBitmap, BarcodeFormat format)
			throws WriterException {
		Matrix m = new Matrix();
		float sx = (float) 2 * IMAGE_HALFWIDTH / mBitmap.getWidth();
		float sy = (float) 2 * IMAGE_HALFWIDTH / mBitmap.getHeight();
		m.setScale(sx, sy);// 设置缩放信息
		// 将logo图片按martix设置的信息缩放
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
				mBitmap.getHeight(), m, false);
		MultiFormatWriter writer = new MultiFormatWriter();
		Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
		hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");// 设置字符编码
		// 生成二维矩阵,编码时指定大小
		BitMatrix matrix = writer.encode(str, format, 600, 600, hst);
		// 二维矩阵转为一维像素数组
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int halfW = width / 2;
		int halfH = height / 2;

		int[] pixels = new int[width * height];
		
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The strict comparisons make the logo window 79 pixels wide. With a 600-wide
				// matrix, halfW is 300, so x runs from 261 to 339 and reads logo column x - 300 +
				// 40, which is 1 to 79.
				if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
						&& y > halfH - IMAGE_HALFWIDTH
						&& y < halfH + IMAGE_HALFWIDTH) {//该位置用于存放图片信息
					//记录图片每个像素信息
					pixels[y * width + x] = mBitmap.getPixel(x - halfW
							+ IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
				} else {
					// Set modules become opaque black; all other pixels keep the array's default
					// of 0, which is fully transparent in ARGB_8888.
					if (matrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					}
				}

			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		// 通过像素数组生成bitmap
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
	private void initComponent(ErweimaBean erweima){
		name_tv.setText(erweima.getName());
		mobile_tv.setText(erweima.getMobile());
		companyname_tv.setText(erweima.getCompanyName());
		companypos_tv.setText(erweima.getPos());
		String web = "http://www.qrcard.example";
		// An empty type shows the text fields only, with no image.
		if(!TextUtils.isEmpty(erweima.getType())){
			if(erweima.getType().equals("0")){
				Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
				// The QRCODEID field carries the signed-in user's id from preferences, not the
				// entry's own id.
				String userId = cta.sharedPreferences.getString(cta.LOGIN_USER_ID, "");
				String contents = "BEGIN:VCARD\nVERSION:3.0\nORG:"+erweima.getCompanyName()+"\nTEL:"+erweima.getMobile()+"\nURL:"+web+"\nUSERNAME:"+erweima.getName()+"\nPOSTION:"+erweima.getPos()+"\nQRCODEID:"+userId+"\nSEX:"+erweima.getGender()+"\nEND:VCARD";
				Bitmap qrBitmap = null;
				try {
					qrBitmap = createCode(contents,logo,BarcodeFormat.QR_CODE);
					erweima_logo_iv.setImageBitmap(qrBitmap);
				} catch (WriterException e) {
					e.printStackTrace();
				}
				
			}else{
				// Entries without a cfileId show no image.
				if(!TextUtils.isEmpty(erweima.getCfileId())){
					ImageLoader.getInstance().displayImage("http://203.0.113.1:8082/rest/download/show.html?id="+erweima.getCfileId(), erweima_logo_iv, Util.getContactsViewPagerOption());
				}
			}
		}
		
	}
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tv = (TextView) findViewById(R.id.title_maintitle);
		tv.setText("详情");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			 @Override
				public void onClick(View v) {
					ErweimadetailActivity.this.finish();
				}
		});
	}
	private void findView(){
		name_tv = (TextView)findViewById(R.id.name_tv);
		mobile_tv = (TextView)findViewById(R.id.mobile_tv);
		companyname_tv = (TextView)findViewById(R.id.companyname_tv);
		erweima_logo_iv = (ImageView)findViewById(R.id.erweima_logo_iv);
		companypos_tv = (TextView)findViewById(R.id.companypos_tv);
	}

}
