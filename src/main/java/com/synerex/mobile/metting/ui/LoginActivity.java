/*
 * Runs the sign-in screen: password login, QQ and WeChat third-party login, and a drop-down list
 * of remembered accounts. Password login and QQ login each build a JSON request and pass it to
 * loginJson. loginJson posts it on a worker thread and reports the outcome to loginHandler as a
 * message code. The handler then saves the account and opens MainActivity, or re-enables the login
 * button and shows an error. Two preference files are shared: the one named by
 * cta.LOGIN_USER_INFORMATION holds the last login, and LOGIN_USERS_INFO holds the remembered list
 * as USER0..USER{count-1} plus each account name mapped to its password.
 */
package com.synerex.mobile.metting.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.AppContext;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;
import com.synerex.mobile.metting.view.WaitDialog;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CommitPrefEdits")
public class LoginActivity extends Activity {

	/**
	 * Preference file for the remembered-account list, kept apart from cta.LOGIN_USER_INFORMATION,
	 * which holds only the last login.
	 */
	private final String LOGIN_USERS_INFO = "LOGIN_USERS_INFOMATION";
	/**
	 * When the stored count equals this value, handleUserInformation shifts entries and drops the
	 * last one instead of growing count.
	 */
	private final int MAX_USER_COUNT = 5;
	/**
	 * In-memory copy of the remembered names in USER0.. order, filled by fill_list and read
	 * directly by Myadapter, so every change must be followed by notifyDataSetChanged.
	 */
	private List<String> listnum = new ArrayList<String>();
	/**
	 * Editor on sharedP, created once in onCreate and reused both by handleUserInformation and by
	 * the drop-down delete icon.
	 */
	private SharedPreferences.Editor editor;
	private ListView listView;
	private PopupWindow popupWindow;
	private Myadapter myadapter;
	private Animation more_RotateAnimation, up_RotateAnimation;
	private SharedPreferences sharedP;
	private LinearLayout phoneno_ll;
	private ImageView close_pushbanner, cootask_login_up;
	private ScaleAnimation scaleAnimation, disScaleAnimation;
	/**
	 * Set by BaseUiListener from the QQ response; while non-null the success path skips
	 * handleUserInformation and stores it on the cached ContactPeople.
	 */
	private String openId;
	private UserInfo mInfo;// qq的接口对象

	private ImageView back_iv;

	// 界面控件
	private EditText userNameTv, passwdTv;
	private ImageView qq_login, wechat_login;
	private TextView login_tv, gotoregisterView, forgetpass_tv;

	// 实例对象
	AppContext cta;
	private ContactPeople cpUser;
	/**
	 * Read only as a fallback source of openId when the third-party login request is built.
	 */
	private ContactPeople cp_netUser;
	// 用户登录信息
	private String internetId, internetPass;

	// 对话框
	private WaitDialog loadLoginpd;

	/**
	 * Filled from the server's id field in loginJson and written by
	 * saveLoginUserCommonInformation.
	 */
	private String loginUserId;
	/**
	 * Comes from the QQ nickname first, then is overwritten by the server's username field on
	 * success.
	 */
	private String loginUsername;

	/**
	 * Writes the last-used account to the login file; an empty password leaves any previously
	 * stored password in place.
	 */
	private void saveLoginUserInformation() {
		cta.sharedPreferences=this.getSharedPreferences(cta.LOGIN_USER_INFORMATION, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = cta.sharedPreferences.edit();
		editor.putString(cta.LOGIN_USER_INTERNETID, internetId);
		if (!TextUtils.isEmpty(internetPass)) {
			editor.putString(cta.LOGIN_USER_INTERNETPASS, internetPass);
		}
		editor.commit();
	}
	/**
	 * Writes to whatever cta.sharedPreferences currently holds, so one of the methods that assigns
	 * it to the login file must have run first.
	 */
	private void saveLoginUserCommonInformation() {
		SharedPreferences.Editor editor = cta.sharedPreferences.edit();
		editor.putString(cta.LOGIN_USER_USERNAME, loginUsername);
		editor.putString(cta.LOGIN_USER_ID, loginUserId);
		editor.commit();
	}
	/**
	 * Prefills the account and password fields from the last saved login, cursor at the end; blank
	 * or whitespace-only values leave a field empty. The values also stay in internetId and
	 * internetPass.
	 */
	private void findUserInformation() {
		cta.sharedPreferences=this.getSharedPreferences(cta.LOGIN_USER_INFORMATION, Context.MODE_PRIVATE);// MODE_PRIVATE
		internetId = cta.sharedPreferences.getString(
				cta.LOGIN_USER_INTERNETID, "");
		internetPass = cta.sharedPreferences.getString(cta.LOGIN_USER_INTERNETPASS,
				"");
		if (!"".equals(internetId.trim())) {
			userNameTv.setText(internetId);
			userNameTv.setSelection(internetId.length());
		}
		if (!"".equals(internetPass.trim())) {
			passwdTv.setText(internetPass);
			passwdTv.setSelection(internetPass.length());
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Asks the QQ SDK for the signed-in user's profile, then on a worker thread turns nickname,
	 * avatar URL and gender into a thrLogin request for loginJson; without a valid session nothing
	 * happens.
	 */
	private void updateNetUserInfo() {

		if (cta.mQQAuth != null && cta.mQQAuth.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onComplete(final Object response) {
					new Thread() {
						@Override
						public void run() {
							JSONObject json = (JSONObject) response;
							String urlHeadQQ = null;
							// Only a response carrying figureurl is treated as a profile; any
							// other response ends the thread without sending a request.
							if (json.has("figureurl")) {
								String genderQQ = "0";
								try {
									// 获取用户qq头像
									urlHeadQQ = json
											.getString("figureurl_qq_2");
									// 获取用户昵称
									loginUsername = json.getString("nickname");
									// The string 男 maps to 0 and any other value to 1; if reading
									// the fields throws, gender stays 0.
									if (json.getString("gender").equals("男")) {
										genderQQ = "0";
									} else {
										genderQQ = "1";
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Without a network the profile is dropped with no dialog, and the
								// wait dialog and button state are not touched.
								if (NetUtils.hasNetwork(LoginActivity.this)) {
									JSONObject paramJson = new JSONObject();
									try {
										paramJson.put("service_Type",
												"userService");
										paramJson.put("service_Method",
												"thrLogin");
										if (openId == null && cp_netUser != null) {
											openId = cp_netUser.getOpenId();
										}
										paramJson.put("openId", openId);
										paramJson.put("type", "4");
										paramJson.put("username", loginUsername);
										paramJson.put("gender", genderQQ);
										if (urlHeadQQ != null) {
											urlHeadQQ = urlHeadQQ.replaceAll("\\\\", "");
										}
										paramJson.put("url", urlHeadQQ);
										// loginJson starts its own thread, so the result still
										// comes back through loginHandler on the main thread.
										loginJson(paramJson);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							}
						}

					}.start();

				}

				@Override
				public void onCancel() {

				}
			};
			mInfo = new UserInfo(this, cta.mQQAuth.getQQToken());
			mInfo.getUserInfo(listener);

		}
	}

	/**
	 * Without a valid session this starts the QQ SDK login; BaseUiListener records openId and
	 * doComplete fetches the profile. With a valid session it opens MainActivity directly, with no
	 * server request.
	 */
	private void onQQLogin() {
		if (!cta.mQQAuth.isSessionValid()) {

			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					updateNetUserInfo();
				}
			};
			cta.mTencent.login(this, "all", listener);
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android refuses to apply the
		// feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		cta = (AppContext) getApplicationContext();

		login_tv = (TextView) findViewById(R.id.login_tv);
		qq_login = (ImageView) findViewById(R.id.qqlogin);
		wechat_login = (ImageView) findViewById(R.id.wechatlogin);
		userNameTv = (EditText) findViewById(R.id.account_et);
		passwdTv = (EditText) findViewById(R.id.password_et);
		gotoregisterView = (TextView) findViewById(R.id.gotoregister);
		forgetpass_tv = (TextView) findViewById(R.id.forgetpass);
		back_iv = (ImageView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, VisiterloginActivity.class);
				// NEW_TASK together with CLEAR_TASK drops the current task, so the visitor screen
				// becomes the only activity; the hardware back key in onKeyDown does the same.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
		forgetpass_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				internetId = userNameTv.getText().toString().trim();
				Intent intent;
				if (internetId == null || internetId.equals("")) {
					intent = new Intent(LoginActivity.this,
							MobileforgetPassActivity.class);
				} else {
					intent = new Intent(LoginActivity.this,
							MobileforgetPassActivity.class);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		gotoregisterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						MobileUserRegister.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}

		});

		// Runs after userNameTv and passwdTv are found, since it writes into them.
		findUserInformation();

		qq_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onQQLogin();
			}

		});

		wechat_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_cootask";
				if (!cta.wxapi.sendReq(req)) // WeChat is not installed: stay on this screen
					return;
				// Finishes this activity one second after the request is sent; the wait runs on
				// its own thread so the click handler returns at once.
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						finish();
					}
				}).start();

			}

		});
		// 登录
		login_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				internetId = userNameTv.getText().toString().trim();
				// 判断登录的是什么账号
				String type = "";
				// Account type sent to the server: 1 when Util.isMobileNO accepts the text,
				// otherwise 2 when Util.isEmail does, otherwise 5.
				if (Util.isMobileNO(internetId)) {
					type = "1";
				} else if (Util.isEmail(internetId)) {
					type = "2";
				} else {
					type = "5";
				}
				internetPass = passwdTv.getText().toString().trim();

				if (internetId.equals("") || internetPass.equals("")) {
					new AlertDialog.Builder(LoginActivity.this)
							.setMessage("用户名或密码不能为空")
							// 设置内容
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									}).show();// 在按键响应事件中显示此对话框
				} else {
					if (NetUtils.hasNetwork(LoginActivity.this)) {
						login_tv.setEnabled(false);// 禁用--防止多次点击登录
						if (loadLoginpd == null) {
							loadLoginpd = new WaitDialog(LoginActivity.this);
							loadLoginpd.setText("正在登录...");
						}
						loadLoginpd.show();

						// 登录
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						// getDeviceId can return null or blank; the code then falls back to
						// RandomGUID.GUID() for deviceToken.
						String deviceId = tm.getDeviceId();
						if (deviceId == null || deviceId.trim().equals("")) {
							deviceId = RandomGUID.GUID();
						}

						JSONObject paramJson = new JSONObject();
						try {
							paramJson.put("service_Type", "userService");
							paramJson.put("service_Method", "login");
							paramJson.put("account", internetId);
							// Reads the field again rather than using internetPass; both hold the
							// same trimmed text.
							paramJson.put("password", passwdTv.getText()
									.toString().trim());
							paramJson.put("deviceToken", deviceId);
							paramJson.put("deviceType", "4");
							paramJson.put("type", type);
							loginJson(paramJson);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						new AlertDialog.Builder(LoginActivity.this)
								.setMessage("网络未连接，请检查网络是否连接！")
								// 设置内容
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.cancel();
											}
										}).show();// 在按键响应事件中显示此对话框
						login_tv.setEnabled(true);
					}
				}
			}
		});

		// 添加用户记录popwindow
		sharedP = getSharedPreferences(LOGIN_USERS_INFO, MODE_PRIVATE);
		// The editor must exist before findView, because the delete icons of the adapter rows
		// commit through it.
		editor = sharedP.edit();
		findView();
		initAnimation();
		AppContext.getInstance().exit();
	}

	/**
	 * Builds the 50 ms grow and shrink animations for the clear icon and the 100 ms half-turn
	 * animations for the drop-down arrow, all pivoting on the view's centre.
	 */
	private void initAnimation() {
		scaleAnimation = new ScaleAnimation(0.0f, 1f, 0f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(50);

		disScaleAnimation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		disScaleAnimation.setDuration(50);

		more_RotateAnimation = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		more_RotateAnimation.setDuration(100);
		more_RotateAnimation.setFillAfter(true);
		up_RotateAnimation = new RotateAnimation(180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		up_RotateAnimation.setDuration(100);
		more_RotateAnimation.setFillAfter(true);
	}

	/**
	 * Wires the clear icon and the arrow icon, then builds the popup list over listnum. It must
	 * run after the editor is created in onCreate.
	 */
	private void findView() {
		phoneno_ll = (LinearLayout) findViewById(R.id.phoneno_ll);
		close_pushbanner = (ImageView) findViewById(R.id.close_pushbanner);
		cootask_login_up = (ImageView) findViewById(R.id.cootask_login_up);
		close_pushbanner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				userNameTv.setText("");
				passwdTv.setText("");
			}
		});
		cootask_login_up.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The arrow turns 180 degrees when the list opens and back when it closes. The
				// width is read again from phoneno_ll on each open, since the value taken in
				// findView comes before layout.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					cootask_login_up.clearAnimation();
					cootask_login_up.startAnimation(up_RotateAnimation);
				} else {
					cootask_login_up.clearAnimation();
					cootask_login_up.startAnimation(more_RotateAnimation);
					popupWindow.setWidth(phoneno_ll.getWidth());
					popupWindow.showAsDropDown(userNameTv);
				}
			}
		});

		userNameTv.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus shows the clear icon with the grow animation and loss of focus hides it
				// with the shrink animation; the visibility checks stop the animation from
				// replaying.
				if (hasFocus) {
					if (close_pushbanner.getVisibility() == View.GONE) {
						close_pushbanner.setVisibility(View.VISIBLE);
						close_pushbanner.startAnimation(scaleAnimation);
					}
				} else {
					if (close_pushbanner.getVisibility() == View.VISIBLE) {
						close_pushbanner.startAnimation(disScaleAnimation);
						close_pushbanner.setVisibility(View.GONE);
					}

				}
			}

		});
		userNameTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Text edits toggle the clear icon without animation: it shows while the field has
				// text and hides once the field is empty.
				if (userNameTv.getText().toString().length() > 0) {
					if (close_pushbanner.getVisibility() == View.GONE) {
						close_pushbanner.setVisibility(View.VISIBLE);
					}
				} else {
					if (close_pushbanner.getVisibility() == View.VISIBLE) {
						close_pushbanner.setVisibility(View.GONE);
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 内容
		View view = getLayoutInflater().inflate(R.layout.login_pop_listview,
				null);
		listView = (ListView) view.findViewById(R.id.popupwindow_list);
		// Fills listnum before the adapter and popup are created.
		fill_list();
		myadapter = new Myadapter();
		listView.setAdapter(myadapter);
		// In onCreate the layout has not been measured, so phoneno_ll.getWidth() is normally 0
		// here; the real width is set each time the popup is shown.
		popupWindow = new PopupWindow(view, phoneno_ll.getWidth() + 1,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				R.color.transparent));
	}

	/**
	 * Reads count, then USER0 up to USER{count-1}, skipping missing keys; for example, count 3
	 * with USER1 absent gives two entries. It appends without clearing listnum, so it expects a
	 * single call.
	 */
	private void fill_list() {
		sharedP = getSharedPreferences(LOGIN_USERS_INFO, MODE_PRIVATE);
		for (int i = 0; i < sharedP.getInt("count", 0); i++) {
			String str = sharedP.getString("USER" + i, null);
			if (str != null) {
				listnum.add(str);
			}
		}
	}

	/**
	 * 删除与用户相关的缓存数据
	 */
	private void deleteUserRelatedData() {
		// 删除缓存的用户数据
		if (Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {
			Util.webUtil.deleteLocalObject(CommonData.SAVE_LOGIN_USER_DATA);
		}
		// 删除动态
		if (Util.webUtil.isExistDataCache(CommonData.SAVE_NEW_DYNAMIC)) {
			Util.webUtil.deleteLocalObject(CommonData.SAVE_NEW_DYNAMIC);
		}
		// 删除组织通讯录
		if (Util.webUtil.isExistDataCache(CommonData.SAVE_COMM_CONTACTS)) {
			Util.webUtil.deleteLocalObject(CommonData.SAVE_COMM_CONTACTS);
		}

	}

	/**
	 * Posts paraJson on a new thread and maps the result field to a handler message: 0 gives 2, 2
	 * gives 3, 9 gives 28, any other value gives 1. Any exception, such as a failed request or a
	 * missing field, sends 0. Cached user data is deleted first, whatever the outcome.
	 */
	private void loginJson(final JSONObject paraJson) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				deleteUserRelatedData(); // 删除与用户相关的数据
				try {
					JSONObject resultObj = new JSONObject(
							ReqServer._postJson("http://203.0.113.1:12555", paraJson));
					if (resultObj.getString("result").equals("0")) {
						cta = (AppContext) getApplicationContext();
						cta.getSharedPreferences(
								cta.LOGIN_USER_INFORMATION, Context.MODE_PRIVATE).edit().clear();

						cpUser = new ContactPeople();
						loginUsername = resultObj.getString("username");
						loginUserId = resultObj.getString("id");
						// headId_id, username and id are required; if any is missing the outer
						// catch sends message 0.
						cpUser.setHeadId(resultObj.getString("headId_id"));
						// category and haveActivity are optional. If category is missing,
						// haveActivity is skipped as well, but login still succeeds.
						try {
							cpUser.setCategory(resultObj.getString("category"));
							cpUser.setHaveActivity(resultObj
									.getString("haveActivity"));
						} catch (JSONException e) {
						}
						cpUser.setUserName(loginUsername);
						cpUser.setUserId(loginUserId);
						if (openId != null) {
							cpUser.setOpenId(openId);
						}
						// Cached under the same key that deleteUserRelatedData cleared at the
						// start of this thread.
						Util.webUtil.saveObject(cpUser,
								CommonData.SAVE_LOGIN_USER_DATA);
						loginHandler.sendMessage(loginHandler.obtainMessage(2,
								resultObj));
					} else if (resultObj.getString("result").equals("2")) { // 该用户没有注册
						loginHandler.sendMessage(loginHandler.obtainMessage(3,
								resultObj));
					}else if(resultObj.getString("result").equals("9")){
						loginHandler.sendMessage(loginHandler.obtainMessage(28,
								resultObj));
					} else {
						loginHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					loginHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	// 连接消息
	Handler loginHandler = new Handler() {
		// Handles codes from the worker threads on the main thread and closes the wait dialog for
		// every code. The failure branches touch no views once the activity is finishing.
		public void handleMessage(Message msg) {
			if (loadLoginpd != null) {
				loadLoginpd.close();
			}
			switch (msg.what) {
			case 0:
				if (!LoginActivity.this.isFinishing()) {
					login_tv.setEnabled(true);
					new AlertDialog.Builder(LoginActivity.this)
							.setMessage("暂时连接不到服务器，请稍后登录!")// 设置显示的内容
							// 添加按钮
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									}).show();// 在按键响应事件中显示此对话框
				}
				break;
			case 1:
				if (!LoginActivity.this.isFinishing()) {
					login_tv.setEnabled(true);
					Toast.makeText(LoginActivity.this, "用户名或密码错误!", Toast.LENGTH_SHORT).show();
				}
				break;
			case 28:
				if (!LoginActivity.this.isFinishing()) {
					login_tv.setEnabled(true);
					Toast.makeText(LoginActivity.this, "该用户未激活!", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
						.show();
				// Only password logins are recorded in the remembered list; a third-party login
				// has openId set and skips this.
				if (openId == null) {
					handleUserInformation();
				}
				// 保存用户信息
				saveLoginUserCommonInformation();
				saveLoginUserInformation();
				// Cleared once the login is stored, since a non-null openId changes how the
				// success path treats the account.
				openId = null;
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 当前状态如果为游客状态(从游客登录到登录的时候进行判断)
				if (getIntent().getBooleanExtra("visiter", false)) {
					intent.putExtra("visiter_real_login", true);
				}
				startActivity(intent);
				login_tv.setEnabled(true);
				finish();
				break;
			case 3:
				if (!LoginActivity.this.isFinishing()) {
					Toast.makeText(LoginActivity.this, "该用户未注册!", Toast.LENGTH_SHORT).show();
					login_tv.setEnabled(true);
					userNameTv.setText("");
					passwdTv.setText("");
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Moves the typed account to the front of the remembered list: the other names go to USER1
	 * onward, the typed name to USER0, and the name becomes the key for its password. This runs
	 * only when the typed name differs from the last saved account.
	 */
	private void handleUserInformation() {
		cta.sharedPreferences=this.getSharedPreferences(cta.LOGIN_USER_INFORMATION, Context.MODE_PRIVATE);
		String userName = cta.sharedPreferences.getString(cta.LOGIN_USER_INTERNETID,
				"");
		if (userName == null) {// sharedP初始时为空
			editor.putString("USER" + 0, userNameTv.getText().toString().trim());
			editor.putString(userNameTv.getText().toString().trim(), passwdTv
					.getText().toString().trim());
			editor.putInt("count", 1);
			editor.commit();

		} else if (!userNameTv.getText().toString().equals(userName)) {
			// Breaking right after the remove keeps the for-each from iterating over the list it
			// just changed.
			for (String str : listnum) {
				if (str.equals(userNameTv.getText().toString())) {
					listnum.remove(str);
					break;
				}
			}

			if (sharedP != null) {
				if (sharedP.getInt("count", 0) == MAX_USER_COUNT)// 如果已有五个用户信息
				{
					// Full list example: count 5 and listnum [a,b,c,d,e] with new name f writes
					// USER1..USER4 = a..d, removes key e (its password entry), keeps count 5, and
					// then writes USER0 = f.
					for (int i = 1; i <= listnum.size() - 1; i++) {
						editor.putString("USER" + i, listnum.get(i - 1));
					}
					editor.remove(listnum.get(listnum.size() - 1));
					editor.putInt("count", MAX_USER_COUNT);
				} else {
					// Example below the limit: listnum [a,b,c] with b typed becomes [a,c], giving
					// USER1=a, USER2=c, count 3, then USER0=b.
					for (int i = 1; i <= listnum.size()
							&& listnum.size() != 0; i++) {
						editor.putString("USER" + i, listnum.get(i - 1));
					}
					editor.putInt("count", listnum.size() + 1);
				}
				// 保存用户名，密码
				editor.putString("USER" + 0, userNameTv.getText().toString()
						.trim());
				editor.putString(userNameTv.getText().toString().trim(),
						passwdTv.getText().toString().trim());
				editor.commit();
			}
		}

	}

	/**
	 * Shows listnum in the popup. Tapping a row fills the account and its stored password; the
	 * row's clear icon deletes that account from preferences and from the list.
	 */
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listnum.size();
		}

		@Override
		public Object getItem(int position) {
			return listnum.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.login_list_item,
					null);
			// The position is stored in the tags so each click listener can tell which entry it
			// belongs to.
			view.setTag(position);
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(listnum.get(position));
			ImageView clearImageView = (ImageView) view
					.findViewById(R.id.item_image_clear);
			clearImageView.setTag(position);
			clearImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: with [a,b,c], deleting index 0 writes USER0=b and USER1=c, removes
					// USER2 and a's password key, and lowers count from 3 to 2.
					int positions = (Integer) v.getTag();
					if (listnum.size() > 0) {
						for (int i = positions; i < listnum.size() - 1; i++) // the later accounts move up one place
							editor.putString("USER" + i, listnum.get(i + 1));
						editor.remove("USER" + (listnum.size() - 1));
						editor.remove(listnum.get(positions));
						editor.putInt("count", sharedP.getInt("count", 1) - 1);
						editor.commit();
					} else {
						userNameTv.setText("");
						userNameTv.setText("");
					}
					// listnum changes only after the preferences are written, so the shift loop
					// above still sees the old order.
					String s = listnum.remove(positions);
					myadapter.notifyDataSetChanged();
				}
			});
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int positons = (Integer) v.getTag();
					userNameTv.setText(listnum.get(positons));
					// The password is looked up with the account name as key, matching how
					// handleUserInformation stored it.
					passwdTv.setText(sharedP.getString(listnum.get(positons),
							""));
					cootask_login_up.clearAnimation();
					cootask_login_up.startAnimation(up_RotateAnimation);
					popupWindow.dismiss();
				}
			});
			return view;
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KeyEvent.KEYCODE_BACK, so the hardware back key leads to the same visitor
		// screen as back_iv.
		if (keyCode == 4) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, VisiterloginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any running animation on the two icons and drops the animation references.
		close_pushbanner.clearAnimation();
		scaleAnimation = null;
		disScaleAnimation = null;
		cootask_login_up.clearAnimation();
		more_RotateAnimation = null;
		up_RotateAnimation = null;
	}

	/**
	 * 处理qq登录的回调
	 *
	 */
	private class BaseUiListener implements IUiListener {

		/**
		 * Stores openid from the QQ response as both openId and internetId, so the success path
		 * later saves it as the account. If openid is missing, both keep their old values and
		 * doComplete still runs.
		 */
		@Override
		public void onComplete(Object response) {
			JSONObject responseJson = (JSONObject) response;
			try {
				openId = responseJson.getString("openid");
				internetId = openId;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A duration of 1 equals Toast.LENGTH_LONG.
			Toast.makeText(LoginActivity.this, "QQ登录成功 ", 1).show();

			doComplete((JSONObject) response);
		}

		/**
		 * Empty hook called after openId is recorded; onQQLogin overrides it to fetch the profile.
		 */
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {

		}
	}

}
