/*
 * Shows and edits the signed-in user's personal business card. On create it fetches the card from
 * a server on a worker thread, and handler_load_detail fills the fields, stores the head-image id
 * in logoId and builds a ContactPeople from the cached login-user object. Tapping the header picks
 * a picture from the gallery or the camera, then sends it to a 1:1 crop; the cropped bitmap is
 * compressed to a file and held in imageupload. Saving validates the name and phone; with a
 * pending image, UploadUserImgPost uploads it, writes the returned cfileId into logoId and then
 * calls saveCard, otherwise saveCard runs at once. The fields logoId, contact and waitDlg are
 * shared by the UI code, both handlers and the upload task.
 */
package com.synerex.mobile.metting.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.entity.ImageEntity;
import com.synerex.mobile.metting.entity.NativeImage;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.FileUtils;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.PictureUtil;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;
import com.synerex.mobile.metting.view.WaitDialog;
import com.synerex.mobile.metting.zxing.view.ListPopupView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.ProxySelector;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card screen built on WrapActivity, whose title bar areas and cta object are used below.
 */
public class MyPersonCardActivity extends WrapActivity 
{
	private View mainView;
	
	/* 请求码 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	/**
	 * The three request codes route each started activity to its branch in onActivityResult, so
	 * they must stay distinct.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪

	// 照片所在的Uri地址
	private Uri cropUri = null;

	/**
	 * Relative folder appended to FileUtils.sdpath for camera output; checkBeforeAction creates
	 * it.
	 */
	private static final String DIR = "emetting/images/";

	private EditText card_name_et;
	private EditText card_position_et;
	private EditText card_tel_et;
	private EditText card_mail_et;
	private EditText card_company_et;
	private EditText card_address_et;
	private TextView card_save;
	private ImageView card_header;
	private ImageView person_code;
	
	/**
	 * Null until a crop result is compressed to a file; a non-null value makes the save button
	 * upload the image before saving the card.
	 */
	ImageEntity imageupload;
	
	/**
	 * Passed to CodeActivity; null until getCard or a successful save fills it.
	 */
	ContactPeople contact = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView = getLayoutInflater().inflate(R.layout.my_person_card, null);
		setContentView(mainView);
		// Creates the image folder before the camera can be asked to write into it.
		checkBeforeAction();// 检查SD卡是否存在
		findView();	
		loadData();
	}
	
	/**
	 * Returns false when FileUtils reports no SD card; otherwise makes sure DIR exists and returns
	 * true.
	 */
	public boolean checkBeforeAction() {
		boolean isExsit = true;
		if (!FileUtils.isSDCardExist()) {
			isExsit = false;
		} else {
			FileUtils.createSDDir(DIR);
			isExsit = true;
		}
		return isExsit;
	}
	
	private void loadData(){		
		getCard();
	}
	
	/**
	 * 图片圆角处理
	 **/
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		// Cuts a square from the bitmap and masks it into a circle. For 300x200, clip is
		// (300-200)/2 = 50, the source is columns 50 to 250, the output is 200x200 and the radius
		// 100. The radius uses integer division, so a 151-wide image gets radius 75.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// Tall or square images keep the top square (rows 0 to width), not a vertically centred
		// one.
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			// The difference is halved as an int before it becomes a float, so an odd difference
			// drops its half pixel.
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		// ARGB_8888 gives an alpha channel, so the corners outside the circle can stay
		// transparent.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// Clears the canvas to fully transparent before the mask is drawn.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps bitmap pixels only where the rounded rect was painted, so the mask must be
		// drawn before the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * Clears both title areas, sets the title and makes the left button close the screen.
	 */
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();

		TextView tv = (TextView) findViewById(R.id.title_maintitle);
		tv.setText("我的名片");

		Button left = addLeftButton();

		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyPersonCardActivity.this.finish();
			}
		});
		// addNewRightButton returns the same rightTitle container, so this assignment keeps the
		// field pointing at it.
		rightTitle = addNewRightButton();
	}

	/**
	 * Adds the card icon to the right title area with no click listener attached.
	 */
	private LinearLayout addNewRightButton() {
		ImageView btn = new ImageView(this);
		btn.setImageDrawable(getResources().getDrawable(R.drawable.take_card));
		rightTitle.addView(btn);
		return rightTitle;
	}

	/**
	 * Binds the views and wires the QR, header and save click handlers.
	 */
	private void findView() {
		card_save = (TextView) findViewById(R.id.card_save);
		card_name_et = (EditText) findViewById(R.id.card_name_et);
		card_position_et = (EditText) findViewById(R.id.card_position_et);
		card_tel_et = (EditText) findViewById(R.id.card_tel_et);
		card_mail_et = (EditText) findViewById(R.id.card_mail_et);
		card_company_et = (EditText) findViewById(R.id.card_company_et);
		card_address_et = (EditText) findViewById(R.id.card_address_et);

		card_header = (ImageView) findViewById(R.id.card_header);
		person_code = (ImageView) findViewById(R.id.person_code);
		card_save.setVisibility(View.VISIBLE);

		person_code.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MyPersonCardActivity.this, CodeActivity.class);
				// contact is null here until a load or save has built it.
				intent.putExtra("ContactPeople", contact);
				MyPersonCardActivity.this.startActivity(intent);
			}
		});

		card_header.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				DoAddPhone(v);
			}
		});

		card_save.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Checks run in order: empty name, empty phone, then phone format; only the first
				// failure is reported, by changing that field's hint to red text.
				if (TextUtils.isEmpty(card_name_et.getText().toString())) {
					card_name_et.setHint("姓名不能为空!");
					card_name_et.setHintTextColor(getResources().getColor(
							R.color.red));
				} else if (TextUtils.isEmpty(card_tel_et.getText().toString())) {
					card_tel_et.setHint("手机号不能为空!");
					card_tel_et.setHintTextColor(getResources().getColor(
							R.color.red));
				} else if (!Util.isMobileNO(card_tel_et.getText().toString())) {
					card_tel_et.setHint("手机号码不合法!");
					card_tel_et.setHintTextColor(getResources().getColor(
							R.color.red));
				} else {
					// With an image pending, the card is saved from the upload task's
					// onPostExecute, once the new cfileId is in logoId.
					if (imageupload != null) {
						// 启动上传个人头像任务
						new UploadUserImgPost(imageupload).execute();
					} else {
						// logoId is still "0" unless getCard loaded a head image id.
						saveCard(logoId, card_name_et.getText().toString(), card_position_et.getText().toString(), card_tel_et.getText().toString(), card_mail_et.getText().toString(), card_company_et.getText().toString(), card_address_et.getText().toString());
					}

				}
			}
		});
	}

	/**
	 * Popup position 0 opens the gallery picker, position 1 the camera.
	 */
	private void DoAddPhone(View canForm) {
		ListPopupView listpop = new ListPopupView(this);
		listpop.addItem("浏览相册");
		listpop.addItem("手机拍照");
		listpop.setItemOnClickListener(new ListPopupView.OnItemOnClickListener() {
			@Override
			public void onItemClick(String item, int position) {
				switch (position) {
				case 0:
					Intent getImage = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(getImage, PHOTO_REQUEST_GALLERY);
					break;
				case 1:
					cropFromCamera();
					break;
				default:
					break;
				}
			}
		});
		listpop.showAtLocation(canForm, Gravity.CENTER, 0, 0);
	}

	/**
	 * Names the photo image_crop_ plus a 14-digit yyyyMMddHHmmss stamp and keeps its Uri in
	 * cropUri, since the TAKEPHOTO branch reads the file from there rather than from the returned
	 * intent.
	 */
	private void cropFromCamera() {
		String currentTimeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String mFullImageName = "image_crop_" + currentTimeStamp + ".jpg";
		String mFullImagePath = FileUtils.sdpath + DIR;
		File mViewImageFile = new File(mFullImagePath, mFullImageName);
		cropUri = Uri.fromFile(mViewImageFile);
		Intent imageCaptureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
		try {
			imageCaptureIntent.putExtra("return-data", true);
			startActivityForResult(imageCaptureIntent, PHOTO_REQUEST_TAKEPHOTO);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 * @param size 裁剪输出的宽高
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// Asks an activity that handles the crop action for a square of size by size pixels;
		// return-data puts the bitmap in the result extras under "data", which setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);

		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// If the extras are missing, or PictureUtil returns null, nothing changes and any earlier
		// imageupload stays in place.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			NativeImage ni = PictureUtil.compressHeadImageByBitmap(320, 480, photo);
			if (ni != null) {
				File file_deal = new File(ni.getFilepath());
				imageupload = new ImageEntity();
				// The header shows a rounded copy, while the upload sends the compressed file.
				imageupload.setBitmap(photo);
				imageupload.setImageFile(file_deal);
				card_header.setImageBitmap(toRoundBitmap(photo));// 用ImageView显示出来
			}
		}
	}

	/**
	 * 处理拍照、相册选择和裁剪的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_GALLERY:
				// The gallery result is a content Uri; the DATA column gives its file path, which
				// is wrapped as a file Uri for the crop step.
				ContentResolver resolver = getContentResolver();
				String[] proj = {
						MediaStore.Images.Media.DATA,
				};
				// 获得用户选择的图片的Uri
				Uri originalUri = data.getData();
				CursorLoader cursorloader = new CursorLoader(this, originalUri,
						proj, null, null, null);
				// Calling loadInBackground directly runs the query on the calling thread, here the
				// UI thread.
				Cursor cursor = cursorloader.loadInBackground();
				if (cursor != null) {
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					String path = cursor.getString(cursor
							.getColumnIndex(proj[0]));
					if (path != null && path.length() > 0) {
						File file_deal = new File(path);
						Uri uri_deal = Uri.fromFile(file_deal);
						// 150 makes the crop output 150x150.
						startPhotoZoom(uri_deal, 150);
					}
				}
				break;
			case PHOTO_REQUEST_TAKEPHOTO:
				// Uses the file Uri chosen in cropFromCamera; the returned intent is not read.
				startPhotoZoom(cropUri, 150);
				break;
			case PHOTO_REQUEST_CUT:
				if (data != null) {
					setPicToView(data);
				}
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Wait dialog shared by getCard and the upload task, created lazily by whichever runs first.
	 */
	private WaitDialog waitDlg;
	/**
	 * Receives saveCard results; built while the activity is constructed, so its messages run on
	 * the main thread and may touch views.
	 */
	private Handler handler_load = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject result = (JSONObject) msg.obj;
			String res = "";
			switch (msg.what) {
			// saveCard sends what 1 only as an empty message, so result is null here and the plain
			// failure toast is shown.
			case 1:
				person_code.setVisibility(View.GONE);
				if (result == null) {
					Toast.makeText(MyPersonCardActivity.this, "保存名片失败！", 1000).show();
					break;
				}
				try {
					res = result.getString("result");
					Toast.makeText(MyPersonCardActivity.this, "保存名片失败！ErrorCode:" + res, 1000).show();
				} catch (JSONException e1) {
					Toast.makeText(MyPersonCardActivity.this, "保存名片失败！", 1000).show();
				}
				break;
			// what 2 carries the server JSON; a result of "0" means the card was saved.
			case 2:				
				try {
					res = result.getString("result");
					//{"result":"0"}
					if (res.equals("0")){//成功
						person_code.setVisibility(View.VISIBLE);
						Toast.makeText(MyPersonCardActivity.this, "保存名片成功！", 1000).show();
						//刷新数据
						String cardId = result.optString("id", contact != null ? contact.getQrcodeId() : "");// 新名片的ID或已载入的ID
						// Merges the form values into the cached login-user object when one
						// exists, otherwise into a new ContactPeople.
						if (Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {
							contact = (ContactPeople) Util.webUtil.readObject(CommonData.SAVE_LOGIN_USER_DATA);
							contact.setHeadId(logoId);//更换头像，刷新数据
							contact.setUserName(card_name_et.getText().toString());
							contact.setPos(card_position_et.getText().toString());
							contact.setMobilephone(card_tel_et.getText().toString());
							contact.setUserName(card_name_et.getText().toString());
							contact.setPos(card_position_et.getText().toString());
							contact.setMobilephone(card_tel_et.getText().toString());
							contact.setUserEmail(card_mail_et.getText().toString());
							contact.setCompanyName(card_company_et.getText().toString());
							contact.setUserAddress(card_address_et.getText().toString());
						}else{
							contact = new ContactPeople();
							contact.setHeadId(logoId);//更换头像，刷新数据
							contact.setUserName(card_name_et.getText().toString());
							contact.setPos(card_position_et.getText().toString());
							contact.setMobilephone(card_tel_et.getText().toString());
							contact.setUserEmail(card_mail_et.getText().toString());
							contact.setCompanyName(card_company_et.getText().toString());
							contact.setUserAddress(card_address_et.getText().toString());
						}	
						contact.setQrcodeId(cardId);
						// Persists the updated contact, so later reads of the login-user cache see
						// the new card.
						Util.webUtil.saveObject(contact, CommonData.SAVE_LOGIN_USER_DATA);
						
					}else{
						Toast.makeText(MyPersonCardActivity.this, "保存名片失败！"+res, 1000).show();
						person_code.setVisibility(View.GONE);
					}
				} catch (JSONException e1) {}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Needs a connection; builds and posts the add request on a new thread and reports to
	 * handler_load with what 2 for a parsed reply or what 1 for any exception.
	 */
	public void saveCard(final String headId, final String username,
			final String position, final String mobilePhone,
			final String email, final String companyName, final String address){		
		PhoneState phonestate = new PhoneState(MyPersonCardActivity.this);
		if (phonestate.isConnectedToInternet()) {
			new Thread(new Runnable() {
				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) MyPersonCardActivity.this
								.getSystemService(Context.TELEPHONY_SERVICE);
						// A null or blank device id is replaced by a random GUID, so that token
						// differs on each call.
						String deviceToken = tm.getDeviceId();
						if (deviceToken == null || deviceToken.trim().equals("")) {
							deviceToken = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "qrcodeService");
						paramJson.put("service_Method", "add");
						paramJson.put("deviceToken", deviceToken);
						paramJson.put("deviceType", "4");
						// For a personal card, both userId and qrcodeId are the login user id from
						// cta.
						paramJson.put("userId", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));// 新增是登录自己的ID
						paramJson.put("qrcodeId", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));// 创建名片是自己的ID
						paramJson.put("cfileId", headId);// 名片头像
						paramJson.put("username", username);// 用户名
						paramJson.put("type", "1");// 1 个人名片
						paramJson.put("position", position);
						paramJson.put("mobilePhone", mobilePhone);
						paramJson.put("email", email);
						paramJson.put("companyName", companyName);
						paramJson.put("address", address);
						// A network error or a reply that is not JSON lands in the catch and
						// becomes what 1.
						JSONObject jo = new JSONObject(ReqServer._postJson("http://203.0.113.10:12555", paramJson));

						handler_load.sendMessage(handler_load.obtainMessage(2, jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		} else {
			Toast.makeText(MyPersonCardActivity.this, "请检查网络连接状况", 1000).show();
		}
	}
	
	/**
	 * Head-image file id; "0" means none. Set by getCard from cfileId and by the upload task from
	 * its reply.
	 */
	private String logoId = "0";
	/**
	 * Loads the user's own card (type 1) on a worker thread and reports to handler_load_detail;
	 * without a connection it only shows a toast.
	 */
	public void getCard(){
		PhoneState phonestate = new PhoneState(MyPersonCardActivity.this);
		if (phonestate.isConnectedToInternet()) {
			// The dialog is created and shown only when none exists yet.
			if (waitDlg == null) {
				waitDlg = new WaitDialog(MyPersonCardActivity.this);
				waitDlg.setStyle(1);
				waitDlg.setText("正在加载名片");
				waitDlg.show();
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) MyPersonCardActivity.this
								.getSystemService(Context.TELEPHONY_SERVICE);
						String deviceToken = tm.getDeviceId();
						if (deviceToken == null || deviceToken.trim().equals("")) {
							deviceToken = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "qrcodeService");
						paramJson.put("service_Method", "selfQrcode");
						paramJson.put("deviceToken", deviceToken);
						paramJson.put("deviceType", "4");
						paramJson.put("userId", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
						paramJson.put("type", "1");// 1 个人名片

						JSONObject result = new JSONObject(ReqServer._postJson("http://203.0.113.10:12555", paramJson));
						// what 2 carries the parsed reply; any exception sends an empty what 1.
						handler_load_detail.sendMessage(handler_load_detail.obtainMessage(2, result));
					} catch (Exception e) {
						e.printStackTrace();
						handler_load_detail.sendEmptyMessage(1);
					}
				}
			}).start();
		} else {
			Toast.makeText(MyPersonCardActivity.this, "请检查网络连接状况", 1000).show();
		}
	}

	/**
	 * Handles getCard replies on the main thread, closing the wait dialog in both cases.
	 */
	private Handler handler_load_detail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject result = (JSONObject) msg.obj;
			String res = "";
			switch (msg.what) {
			case 1:
				if (waitDlg != null && waitDlg.isShowing()) {
					waitDlg.close();
				}
				person_code.setVisibility(View.GONE);
				if (result == null) {
					Toast.makeText(MyPersonCardActivity.this, "获取名片失败！", 1000).show();
					break;
				}
				try {
					res = result.getString("result");
					Toast.makeText(MyPersonCardActivity.this, "获取名片失败！ErrorCode:" + res, 1000).show();
				} catch (JSONException e1) {
					Toast.makeText(MyPersonCardActivity.this, "获取名片失败！", 1000).show();
				}
				break;
			case 2:
				if (waitDlg != null && waitDlg.isShowing()) {
					waitDlg.close();
				}
				try {
					res = result.getString("result");
					// "1" means the user has no card yet, so the fields stay empty and the QR
					// button is hidden.
					if (res.equals("1")) {
						person_code.setVisibility(View.GONE);// 没有名片，生成二维码图片不可见
														// 其他情况都包含名片信息
					}else{
						// getString throws on the first missing key, jumping to the catch that
						// hides the QR button; values read before it, such as logoId, are kept.
						String id = result.getString("id");
						logoId = result.getString("cfileId");
						String username = result.getString("username");
						String position = result.getString("position");
						String mobilePhone = result.getString("mobilePhone");
						String email = result.getString("email");
						String companyName = result.getString("companyName");
						String address = result.getString("address");
						//返回个人名片 刷新数据
						card_name_et.setText(username);
						card_position_et.setText(position);
						card_tel_et.setText(mobilePhone);
						card_mail_et.setText(email);
						card_company_et.setText(companyName);
						card_address_et.setText(address);
						// 生成二维码图片
						person_code.setVisibility(View.VISIBLE);

						// A non-zero id loads the head image from the server; "0" shows the
						// default person icon.
						if (!logoId.equals("0")) {
							ImageLoader.getInstance()
							.displayImage("http://203.0.113.10:8082/rest/download/show.html?id=" + logoId,
									card_header);
						} else {
							card_header
									.setImageDrawable(getResources().getDrawable(R.drawable.person_icon));
						}
						// contact is updated in memory only; unlike the save path, nothing is
						// written back to the cache here.
						if (Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {
							contact = (ContactPeople) Util.webUtil.readObject(CommonData.SAVE_LOGIN_USER_DATA);
							contact.setUserName(username);
							contact.setHeadId(logoId);
							contact.setQrcodeId(id);
							contact.setPos(position);
							contact.setMobilephone(mobilePhone);
							contact.setUserEmail(email);
							contact.setCompanyName(companyName);
							contact.setUserAddress(address);
						}else{
							contact = new ContactPeople();
							contact.setUserId(cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
							contact.setHeadId(logoId);
							contact.setUserName(username);
							contact.setQrcodeId(id);
							contact.setPos(position);
							contact.setMobilephone(mobilePhone);
							contact.setUserEmail(email);
							contact.setCompanyName(companyName);
							contact.setUserAddress(address);
						}						
					}
				} catch (JSONException e1) {
					person_code.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Uploads the compressed head image and returns "0" on success, "1" when the server refuses
	 * it, and null on any exception.
	 */
	private class UploadUserImgPost extends AsyncTask<Void, Integer, String> {
		private ImageEntity image;

		public UploadUserImgPost(ImageEntity image) {
			this.image = image;
		}

		/**
		 * Reuses the shared dialog and changes its text for the upload.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			if (waitDlg == null) {
				waitDlg = new WaitDialog(MyPersonCardActivity.this);
				waitDlg.setStyle(1);
			}
			waitDlg.setText("正在上传头像");
			waitDlg.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected String doInBackground(Void... params) {
			String uploadUrl = "http://203.0.113.10:8082/rest/upload/fileupload.html";
			String retSrc = null;
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// Routes requests through the JVM's default ProxySelector.
			httpclient.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));// 遵循JVM代理设置
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			if (android.os.Build.VERSION.SDK_INT > 9) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			HttpPost httpPost = new HttpPost(uploadUrl);
			try {
				MyMultipartEntity mpEntity = new MyMultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE, null,
						Charset.forName("UTF-8"));

				// 文件传输
				mpEntity.setProgressListener(new MyMultipartEntity.ProgressListener() {
					public void transferred(long num) {
						// Percent of the file sent: 5000 of 20000 bytes gives (5000*100)/20000 =
						// 25.
						int progress = (int) ((num * 100) / image
								.getImageFile().length());
						publishProgress(progress, (int) num);
					}
				});
				mpEntity.addPart("file", new FileBody(image.getImageFile()));
				httpPost.setEntity(mpEntity);
				HttpResponse response = httpclient.execute(httpPost);
				// The body must be JSON with a "result" key; otherwise the exception leaves retSrc
				// null.
				String result = EntityUtils.toString(response.getEntity());// 获取服务器端返回的响应体
				JSONObject resultJson = new JSONObject(result);
				String uploadResult = resultJson.getString("result");
				// Success needs both HTTP 200 and result "0".
				if (response.getStatusLine().getStatusCode() == 200
						&& uploadResult.equals("0")) {
					// Written on the worker thread; onPostExecute runs after doInBackground
					// returns, so saveCard sees the new value.
					logoId = resultJson.getString("cfileId");
					retSrc = "0";
				} else {
					retSrc = "1";
				}

			} catch (Exception e) {
				System.out.println(e);
			}

			return retSrc;
		}

		protected void onPostExecute(String str) {
			super.onPostExecute(str);
			// onPreExecute always created waitDlg, so it is non-null here; null and "1" both end
			// with the failure toast and no save.
			if (str == null) {
				if (waitDlg.isShowing()) {
					waitDlg.close();
				}
				Toast.makeText(MyPersonCardActivity.this, "头像上传失败",
						Toast.LENGTH_SHORT).show();
			} else if ("0".equals(str)) {
				if (waitDlg.isShowing()) {
					waitDlg.close();
				}
				Toast.makeText(MyPersonCardActivity.this, "头像上传成功",
						Toast.LENGTH_SHORT).show();
				// Only a successful upload goes on to save the card, passing the new logoId.
				saveCard(logoId, card_name_et.getText().toString(), card_position_et.getText().toString(), card_tel_et.getText().toString(), card_mail_et.getText().toString(), card_company_et.getText().toString(), card_address_et.getText().toString());
			} else {
				if (waitDlg.isShowing()) {
					waitDlg.close();
				}
				Toast.makeText(MyPersonCardActivity.this, "头像上传失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
