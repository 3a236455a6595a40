/*
 * Lists contact cards, each row showing a name, position and company with an image below them. For
 * rows of type "0" the image is a QR code that createCode builds locally from vCard-style text,
 * with the app icon scaled and painted over its centre. For other non-empty types the image is
 * fetched by ImageLoader from a download URL built from the row's file id. Row views are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ErweimaBean;
import com.synerex.mobile.metting.entity.TradeShow;
import com.synerex.mobile.metting.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Hashtable;
import java.util.List;

public class ErweimaAdapter extends BaseAdapter {

	public List<ErweimaBean> list = null;
	private Context mContext;
	/**
	 * Half the side of the square logo area: the logo is scaled to 2 × 40 = 80 pixels a side and
	 * cut into the middle of the code.
	 */
	private static final int IMAGE_HALFWIDTH = 40;

	public ErweimaAdapter(Context mContext, List<ErweimaBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Replaces the backing list only; no redraw is requested here.
	 */
	public void updateListView(List<ErweimaBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TradeShow getItem(int position) {
		// Rows are not TradeShow items, so none is returned; rows are read through list.get
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.erweima_list_item, null);
			holder = new ViewHolder();
			holder.erweima_iv = (ImageView) view.findViewById(R.id.erweima_iv);
			holder.erweima_name_tv = (TextView) view
					.findViewById(R.id.erweima_name_tv);
			holder.erweima_pos_tv = (TextView) view
					.findViewById(R.id.erweima_pos_tv);
			holder.erweima_companyname_tv = (TextView) view
					.findViewById(R.id.erweima_companyname_tv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final ErweimaBean erweima = list.get(position);
		holder.erweima_name_tv.setText(erweima.getName());
		holder.erweima_pos_tv.setText(erweima.getPos());
		holder.erweima_companyname_tv.setText(erweima.getCompanyName());
		// Fixed value written into the URL line of every generated card.
		String web = "http://www.cardhost.example";
		String uri = "";
		// Rows with an empty type get no image set; the view is cleared first so a recycled view
		// does not keep the previous row's image.
		ImageLoader.getInstance().cancelDisplayTask(holder.erweima_iv);
		holder.erweima_iv.setImageDrawable(null);
		if (!TextUtils.isEmpty(erweima.getType())) {
			// Type "0" means a code is generated on the device; any other non-empty type is
			// treated as an uploaded image identified by its file id.
			if (erweima.getType().equals("0")) {
				Bitmap logo = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.icon);
				// Each field goes on its own line between the BEGIN and END markers, so a scanner
				// can read the card's organisation, phone, URL, name and position.
				String content = "BEGIN:VCARD\nVERSION:3.0" + "\n"
						+ "ORG:" + erweima.getCompanyName() + "\n" + "TEL:"
						+ erweima.getMobile() + "\n" + "URL:" + web + "\n"
						+ "USERNAME:" + erweima.getName() + "\n"
						+ "POSTION:" + erweima.getPos() + "\n" + "END:VCARD";
				try {
					Bitmap bm = createCode(content, logo,
							BarcodeFormat.QR_CODE);
					holder.erweima_iv.setImageBitmap(bm);
				} catch (WriterException e) {
					e.printStackTrace();
				}
				
			}else{
				if (!TextUtils.isEmpty(erweima.getCfileId())) {
					uri = "http://203.0.113.10:8082/rest/download/show.html?id="+erweima.getCfileId();
					ImageLoader.getInstance().displayImage(uri, holder.erweima_iv, Util.getContactsViewPagerOption());
				}
			}
		}
		return view;
	}

	public Bitmap createCode(String content, Bitmap logo, BarcodeFormat format)
			throws WriterException {
		Matrix m = new Matrix();
		// The scale factors shrink or stretch the logo to 80 × 80 whatever its size; a 160 × 120
		// icon, for example, gets sx = 0.5 and sy ≈ 0.667.
		float sx = (float) 2 * IMAGE_HALFWIDTH / logo.getWidth();
		float sy = (float) 2 * IMAGE_HALFWIDTH / logo.getHeight();
		m.setScale(sx, sy);// 设置缩放信息
		// 将logo图片按martix设置的信息缩放
		Bitmap bitmap = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(),
				logo.getHeight(), m, false);
		MultiFormatWriter writer = new MultiFormatWriter();
		Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
		hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");// 设置字符编码
		// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
		BitMatrix matrix = writer.encode(content, format, 400, 400, hst);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int halfW = width / 2;
		int halfH = height / 2;
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The comparisons are strict, so with halfW = 200 the logo fills x = 161 to 239,
				// and likewise for y.
				if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
						&& y > halfH - IMAGE_HALFWIDTH
						&& y < halfH + IMAGE_HALFWIDTH) {
					// The logo pixel is found by shifting into logo coordinates: x = 161 reads
					// logo column 1 and x = 239 reads column 79, which stays inside the
					// 80-pixel-wide logo.
					pixels[y * width + x] = bitmap.getPixel(x - halfW
							+ IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
				} else {
					// Dark modules become opaque black; light modules keep the array's default 0,
					// which is fully transparent in ARGB_8888.
					if (matrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					}
				}
			}
		}
		Bitmap bitmap2 = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		// 通过像素数组生成bitmap,具体参考api
		bitmap2.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap2;
	}

	/**
	 * Holds the four child views found at inflation, so a recycled row skips the findViewById
	 * lookups.
	 */
	private final class ViewHolder {
		ImageView erweima_iv;
		TextView erweima_name_tv;
		TextView erweima_pos_tv;
		TextView erweima_companyname_tv;
	}

}
