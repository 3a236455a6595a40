/*
 * Shows a single downloaded map image that the user can drag and pinch-zoom, and turns a touch on
 * the map into a popup for the enterprise region under the finger. onCreate starts a background
 * request whose JSON reply is parsed on the main thread into enterpriseLists, then loads the image
 * after 200 ms; once the bitmap arrives, startImageShow sets the initial scale and installs the
 * touch listener. The touch listener, CheckScale and center all edit the shared matrix, using
 * savedMatrix and mode as the gesture state. On touch-down the point is mapped back into bitmap
 * pixels and tested against each region's rectangle; touches before the region list arrives skip
 * the test.
 */
package com.synerex.mobile.metting.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.Enterprise;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.RandomGUID;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsingleActivity extends WrapActivity{
	private Handler handler_load;
	ImageView view_image;
	
	// these matrices will be used to move and zoom image
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	// we can be in one of these 3 states
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;

	// remember some things for zooming
	/** 存储地图上的企业区域 */
	private List<Enterprise> enterpriseLists;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist;
	Bitmap bitmap;
	/**
	 * Placeholder lower bound; startImageShow replaces it with a fit-to-screen value.
	 */
	float minScaleR = 0.65f;// 最小缩放比例
	static final float MAX_SCALE = 4f;// 最大缩放比例
	DisplayMetrics dm;
	float dist = 1f;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_single);
		
		getLocationdata();//获取地图区域数据
		
		view_image = (ImageView) findViewById(R.id.image_view);
		getLoadImage();
		
	}
	
	//显示地图
	private void getLoadImage() {
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
		options.imageScaleType(ImageScaleType.NONE);
		options.resetViewBeforeLoading(true).cacheOnDisc(true).cacheInMemory(true);// 设置下載的圖片是否緩存在SD卡中
		options.bitmapConfig(Bitmap.Config.RGB_565);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				String image_load = "http://203.0.113.47:8082/rest/download/show.html?id=1";
				ImageLoader.getInstance().displayImage(
						image_load, view_image, options.build(),
						new ImageLoadingListener() {

							public void onLoadingStarted(String arg0, View arg1) {
							}

							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
							}
							Bitmap loadimagebitmap;

							public void onLoadingComplete(String arg0,
									View arg1, Bitmap bitmap) {
								// The height is stored and the matrix set up before the bitmap is
								// attached, so the first draw already uses the fitted scale.
								loadimagebitmap = bitmap;
								imageHeight_load = loadimagebitmap.getHeight();
								startImageShow(loadimagebitmap,imageHeight_load);
								view_image.setImageBitmap(loadimagebitmap);
							}

							public void onLoadingCancelled(String arg0, View arg1) {

							}
						});
			}
		}, 200);
	}
	
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("\u638c\u4e0a\u4f1a\u8bae");
		
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	
	private void getLocationdata() {
		// Created on the main thread, so both message types are handled there: 1 is the failure
		// path and does nothing, 2 carries the parsed server reply.
		handler_load = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:

					break;
					//解析返回的数据
				case 2:
					JSONObject obj = (JSONObject) msg.obj;
					try {

						JSONArray noteJsonArray = obj.getJSONArray("mapInfoList");
						List<JSONObject> summaryJsonList = JsonRpcUtils
								.resolveJsonArray(noteJsonArray);

						// The list is replaced before parsing; a JSONException part-way through
						// leaves the entries added so far in place.
						enterpriseLists = new ArrayList<Enterprise>();
						if (summaryJsonList != null&&!summaryJsonList.isEmpty()) {
							for (JSONObject obj1 : summaryJsonList) {
								Enterprise ce = new Enterprise();
								String id = obj1.getString("id");
								String address = obj1.getString("mapAddress");
								String info = obj1.getString("info");
								String name = obj1.getString("name");
								
								ce.setId(id);
								ce.setAddress(address);
								ce.setXyinfo(info);
								ce.setName(name);
								
								enterpriseLists.add(ce);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				}
			}
		};
		
		
		new Thread(new Runnable() {
			public void run() {
				try {
					TelephonyManager tm = (TelephonyManager) MapsingleActivity.this.getSystemService(TELEPHONY_SERVICE);
					String deviceId = tm.getDeviceId();
					// A null or blank device ID is replaced with a random GUID so the request
					// always carries a deviceToken.
					if (deviceId == null || deviceId.trim().equals(""))
						deviceId = RandomGUID.GUID();

					// 封装请求数据
					JSONObject paramJson = new JSONObject();
					paramJson.put("service_Type", "regionService");
					paramJson.put("service_Method", "getMapInfoList");
					paramJson.put("deviceToken", deviceId);
					paramJson.put("deviceType", "4");

					JSONObject jo = new JSONObject(ReqServer._postJson("http://203.0.113.47:12555", paramJson));
					// Network and JSON parsing run on this worker thread; only the resulting
					// object is handed to the main-thread handler.
					handler_load.sendMessage(handler_load.obtainMessage(2, jo));
				} catch (Exception e) {
					e.printStackTrace();
					handler_load.sendEmptyMessage(1);
				}

			}
		}).start();

	}
	
	
	// *************显示会议厅信息*************
	// 判断坐标是否在某些区域内
		public void onClick(MotionEvent event) {
			// Called from ACTION_DOWN only, so drags and pinches that start on a region also open
			// its popup.
			float[] float_pos = getPointerCoords(view_image, event);
			if (enterpriseLists != null&&!enterpriseLists.isEmpty()) {
				verifyIconInner(enterpriseLists, float_pos, event);
			}
		}

		// 获得当前坐标
		public float[] getPointerCoords(ImageView view, MotionEvent e) {
			final int index = e.getActionIndex();
			final float[] coords = new float[] { e.getX(index), e.getY(index) };
			Matrix matrix = new Matrix();
			view.getImageMatrix().invert(matrix);
			matrix.postTranslate(view.getScrollX(), view.getScrollY());
			matrix.mapPoints(coords);
			return coords;
		}

		// 判断该坐标是否在区域之内
		private boolean verifyIconInner(List<Enterprise> enterpriseLists,
				float[] float_pos, MotionEvent event) {
			if (enterpriseLists != null&&!enterpriseLists.isEmpty()) {
				float xOnView = float_pos[0];
				float yOnView = float_pos[1];

				// Each region's stored numbers are divided by 4862 / imageHeight_load; with a
				// loaded height of 2431 the ratio is 2, so a stored x of 1000 becomes 500 bitmap
				// pixels.
				float ratio = (float) 4862 / (float) imageHeight_load;
				float posx_min = 0f;
				float posx_max = 0f;
				float posy_min = 0f;
				float posy_max= 0f;

				for (Enterprise ep : enterpriseLists) {
					try {
						if (!TextUtils.isEmpty(ep.getXyinfo())) {
							// Fields 0 and 1 are taken as the minimum x and y, fields 4 and 5 as
							// the maximum. A string with fewer than six fields, or a non-number,
							// throws, and the catch returns false without checking the remaining
							// regions.
							String[] pos_str = ep.getXyinfo().split(",");
							if (imageHeight_load == 0) {
								return false;
							}
							posx_min = Float.valueOf(pos_str[0]) / ratio;
							posx_max = Float.valueOf(pos_str[4]) / ratio;
							posy_min = Float.valueOf(pos_str[1]) / ratio;
							posy_max = Float.valueOf(pos_str[5]) / ratio;

							// The first region whose rectangle contains the point wins, and the
							// search stops there.
							if ((xOnView >= posx_min)
									&& (xOnView <= posx_max)
									&& (yOnView >= posy_min)
									&& (yOnView <= posy_max)) {
								// *************显示悬浮框*************
								usePopup(view_image, xOnView, yOnView, ep,event);

								return true;
							}
						}
					} catch (Exception e) {
						return false;
					}

				}
				return false;
			}
			return false;
		}

		@SuppressLint("ResourceAsColor")
		private final void usePopup(ImageView anchor, float x_pos, float y_pos,
				final Enterprise ent, MotionEvent event) {
			// Inflate the menu layout
			ViewGroup rootView = (ViewGroup) LayoutInflater.from(this).inflate(
					R.layout.menu, null);
			rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView tv_name = (TextView) rootView
					.findViewById(R.id.enterprise_name_tv);// 公司名
			TextView enterprise_show_tv = (TextView) rootView
					.findViewById(R.id.enterprise_show_tv);// 地址
			
			tv_name.setText(ent.getName());
			if(!TextUtils.isEmpty(ent.getAddress())){
				enterprise_show_tv.setText(ent.getAddress());
			}

			tv_name.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 跳转到新的页面，
					Intent intent_detail = new Intent(MapsingleActivity.this,TradedetailActivity.class);
					
					intent_detail.putExtra("regionId", ent.getId());
					startActivity(intent_detail);
				}
			});

			PopupWindow popup = new PopupWindow(this);
			popup.setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			// Fixed height of 150 pixels; the width follows the content.
			popup.setHeight(150);
			// 控制弹出框背景可以被点击
			popup.setBackgroundDrawable(new ColorDrawable(
					android.R.color.transparent));
			popup.setContentView(rootView);
			popup.setTouchable(true);
			// 控制popupwindow之外的区域要不要被点击为false，无法被点击，如果为true就可以被点击
			popup.setOutsideTouchable(true);
			// 让popupwindow获取焦点。一般做不需要输入法的时候使用的方法。
			popup.setFocusable(true);

			popup.showAtLocation((View) anchor.getParent(), Gravity.CENTER, 0, 0);
		}

		/**
		 * Decodes at full size; a null array, or running out of memory, gives null.
		 */
		public Bitmap getBitmapFromByte(byte[] temp) {
			Bitmap bitmap = null;
			if (temp != null) {
				// 图片抽样处理
				BitmapFactory.Options options = new BitmapFactory.Options();
				try {
					options.inSampleSize = 1;

					options.inJustDecodeBounds = false;

					bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length,
							options);
				} catch (OutOfMemoryError E) {
					bitmap = null;
				}

			}
			return bitmap;
		}

		private int imageHeight_load;

		// 显示大图片
		private void startImageShow(Bitmap bitmap_var, int imageHeight) {
			bitmap = bitmap_var;

			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenHeight = dm.heightPixels - 100;
			minScaleR = (float) screenHeight / imageHeight;// 设置
			if (minScaleR > 1)
				minScaleR = 1;
			matrix.setScale(minScaleR, minScaleR);

			center();// 居中
			view_image.setImageMatrix(matrix);
			view_image.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					ImageView view = (ImageView) v;
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:// 按下
						// Saving the matrix and start point here lets each MOVE rebuild the
						// transform from the gesture's start.
						savedMatrix.set(matrix);
						start.set(event.getX(), event.getY());
						mode = DRAG;
						// 调用事件
						onClick(event);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						mode = NONE;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:// 再一次按下
						oldDist = spacing(event);
						// A second finger within 10 pixels of the first is ignored, since a
						// near-zero oldDist would make the scale ratio jump.
						if (oldDist > 10f) {
							savedMatrix.set(matrix);
							midPoint(mid, event);
							mode = ZOOM;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (mode == DRAG) { // 移动
							matrix.set(savedMatrix);
							matrix.postTranslate(event.getX() - start.x,
									event.getY() - start.y);// 仅仅一个偏移量
						} else if (mode == ZOOM) { // 缩放
							float newDist = spacing(event); // 计算的是两个手指间的宽度
							if (newDist > 10f) {
								matrix.set(savedMatrix);
								// Scale is relative to the distance when the second finger went
								// down, e.g. 100 to 150 pixels zooms the saved matrix by 1.5 about
								// the midpoint.
								float scale = newDist / oldDist;
								matrix.postScale(scale, scale, mid.x, mid.y);// 缩放
							}
						}

						break;
					}
					view.setImageMatrix(matrix);

					// Limits run after every event, so the image is clamped and recentred even on
					// DOWN and UP.
					CheckScale();
					center();

					return true; // indicate event was handled

				}

				private float spacing(MotionEvent event) {
					float x = event.getX(0) - event.getX(1);
					float y = event.getY(0) - event.getY(1);
					return (float) Math.sqrt(x * x + y * y);
				}

				private void midPoint(PointF point, MotionEvent event) {
					float x = event.getX(0) + event.getX(1);
					float y = event.getY(0) + event.getY(1);
					point.set(x / 2, y / 2);
				}
			});
		}

		/**
		 * p[0] is the x scale of the matrix. Below minScaleR the matrix becomes a pure scale with
		 * no translation, which center then repositions; above MAX_SCALE it reverts to the
		 * gesture's starting matrix.
		 */
		protected void CheckScale() {
			float p[] = new float[9];
			matrix.getValues(p);
			if (mode == ZOOM) {
				if (p[0] < minScaleR) {
					matrix.setScale(minScaleR, minScaleR);
				}
				if (p[0] > MAX_SCALE) {
					matrix.set(savedMatrix);
				}

			}
		}

		protected void center() {
			center(true, true);
		}

		/**
		 * Maps the bitmap's bounds through the matrix. A dimension smaller than the screen is
		 * centred, vertically within the height minus 100 pixels; a larger one is shifted to close
		 * any gap at the top or left, else at the bottom or right. Example: a 600-pixel-wide image
		 * at left 0 on a 1080-pixel screen moves by (1080 - 600) / 2 = 240.
		 */
		private void center(boolean horizontal, boolean vertical) {

			Matrix m = new Matrix();
			m.set(matrix);
			RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			m.mapRect(rect);

			float height = rect.height();
			float width = rect.width();

			float deltaX = 0, deltaY = 0;
			if (vertical) {
				// 图片小于屏幕大小，则居中显示
				int screenHeight = dm.heightPixels;
				if (height < screenHeight) {
					deltaY = (screenHeight - 100 - height) / 2 - rect.top;
				} else if (rect.top > 0) {
					deltaY = -rect.top;
				} else if (rect.bottom < screenHeight) {
					// The bottom edge is aligned to the ImageView's height, not the screen height
					// used in the test above.
					deltaY = view_image.getHeight() - rect.bottom;
				}
			}

			if (horizontal) {
				int screenWidth = dm.widthPixels;
				if (width < screenWidth) {
					deltaX = (screenWidth - width) / 2 - rect.left;
				} else if (rect.left > 0) {
					deltaX = -rect.left;
				} else if (rect.right < screenWidth) {
					deltaX = screenWidth - rect.right;
				}
			}
			matrix.postTranslate(deltaX, deltaY);
		}

}
