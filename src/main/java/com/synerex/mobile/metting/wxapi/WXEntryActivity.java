/*
 * Completes a WeChat sign-in and turns it into a login on the app's own server. onCreate and
 * onNewIntent hand the incoming intent to the shared API object, which calls onResp. A successful
 * auth response passes its code to wxLogin, which on worker threads swaps the code for an access
 * token and fetches the user's profile; netWeChatLogin and loginJson then post a thrLogin request.
 * The server's result string becomes a message for loginHandler, which shows feedback, stores the
 * login in preferences and opens MainActivity, or just finishes. The fields openId, internetId,
 * loginUsername and loginUserId are filled by the worker threads and read later by the handler.
 */
package com.synerex.mobile.metting.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.AppContext;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.ui.MainActivity;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.MyLog;
import com.synerex.mobile.metting.util.Util;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


	private String loginUserId;
	private String loginUsername;

	/**
	 * Turns the server outcome into UI on the thread that built the activity: 2 is success, 3 and
	 * 28 come from result codes "2" and "9", 1 from any other code, and 0 from an exception while
	 * posting or parsing.
	 */
	Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				if (!WXEntryActivity.this.isFinishing()) {
					AlertDialog.Builder bu = new AlertDialog.Builder(
							WXEntryActivity.this);

					bu.setMessage("用户名或密码错误");
					bu.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					bu.show();

					finish();
				}
				break;
			case 2:
				// The success path stores the common and the per-user preferences, in that order,
				// before opening MainActivity and closing this screen.
				Toast.makeText(WXEntryActivity.this, "登录成功", 0).show();

				saveLoginUserCommonInformation();
				saveLoginUserInformation();
				Log.i("wx_demo", "openId:" + openId);
				// Cleared after storing, so a later response starts without the previous id unless
				// a new unionid is parsed.
				openId = null;

				Intent intent = new Intent(WXEntryActivity.this,
						MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();

				break;
			case 3:

				if (!WXEntryActivity.this.isFinishing()) {
					Toast.makeText(WXEntryActivity.this, "该用户未注册!", 0).show();
				}
				finish();
				break;
			case 28:

				if (!WXEntryActivity.this.isFinishing()) {
					Toast.makeText(WXEntryActivity.this, "该用户未激活!", 0).show();
					finish();
				}
				break;
			case 0:

				if (!WXEntryActivity.this.isFinishing()) {
					Toast.makeText(WXEntryActivity.this, "用户名或密码错误!", 0)
							.show();

					finish();
				}
				break;

			default:
				break;
			}
		}
	};

	private String internetId;
	private String openId;
	private String internetPass;
	AppContext cta;
	private ContactPeople cpUser;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The API object lives on the application context, so it is created only when absent and
		// reused by later instances of this activity.
		cta = (AppContext) getApplicationContext();
		if (cta.wxapi == null) {
			cta.wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

		}
		// handleIntent dispatches the WeChat callback carried by the launching intent to onReq or
		// onResp on this activity.
		cta.wxapi.handleIntent(getIntent(), this);
	}

	private String getwxtokenUrl(String token) {

		// The code from the auth response is appended unencoded as the code parameter of the token
		// exchange.
		return "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID"
				+ "&secret=YOUR_WX_APP_SECRET" + "&code=" + token
				+ "&grant_type=authorization_code";
	}

	private String getwxuserUrl(String accesstoken, String openid) {

		return "https://api.weixin.qq.com/sns/userinfo?" + "access_token="
				+ accesstoken + "&openid=" + openid;
	}

	/**
	 * Runs off the main thread because both network calls block; a missing access_token key makes
	 * getString throw, which is caught and ends the activity, as does any network or parse
	 * failure.
	 */
	private void wxLogin(final String token) {
		new Thread(new Runnable() {

			public void run() {
				String url_token = getwxtokenUrl(token);

				try {
					JSONObject json_retSrc = new JSONObject(ReqServer._getJson(url_token
							.toString()));


					// With an access_token that is present but empty, nothing further happens and
					// the activity stays open.
					if (!TextUtils.isEmpty(json_retSrc.getString("access_token"))) {
						String openid = json_retSrc.getString("openid");
						String access_token = json_retSrc
								.getString("access_token");
						String url_userinfo = getwxuserUrl(access_token,
								openid);
						String userinfo_rect = ReqServer._getJson(url_userinfo);
						MyLog.i("weixin  retSrc json useri:", userinfo_rect);

						netWeChatLogin(userinfo_rect);

					}


				} catch (Exception e) {
					e.printStackTrace();
					MyLog.i("weixin  wxLogin exception:", e);
					finish();
				}
			}
		}).start();
	}

	/**
	 * If the profile text is not JSON the activity finishes at once; a missing field only logs,
	 * and since the reads share one try block they stop at the first missing key, leaving later
	 * values as they were.
	 */
	private void netWeChatLogin(final String string_wx) {

		new Thread() {
			@Override
			public void run() {

				JSONObject json_weixin = null;
				try {
					json_weixin = new JSONObject(string_wx);
				} catch (JSONException e1) {
					e1.printStackTrace();
					MyLog.i("weixin netWeChatLogin exception:", e1);
					finish();
					return;
				}
				String genderQQ;
				String urlHeadQQ = null;
				genderQQ = "0";
				try {
					openId = json_weixin.getString("unionid");
					internetId = openId;
					urlHeadQQ = json_weixin.getString("headimgurl");
					loginUsername = json_weixin.getString("nickname");
					// WeChat sex 1 becomes gender "0" and any other value, for example 2, becomes
					// "1"; genderQQ stays "0" if an earlier read fails.
					int sexQQ = json_weixin.getInt("sex");
					if (sexQQ == 1) {
						genderQQ = "0";
					} else {
						genderQQ = "1";
					}

				} catch (JSONException e) {
					e.printStackTrace();
					MyLog.i("weixin netWeChatLogin json exception:", e);
				}

				// Without a connection the request is not sent and the activity just finishes.
				if (NetUtils.hasNetwork(WXEntryActivity.this)) {

					JSONObject paramJson = new JSONObject();
					try {
						paramJson.put("service_Type", "userService");
						paramJson
								.put("service_Method", "thrLogin");
						// The openId key is left out when the id is null or empty.
						if (!TextUtils.isEmpty(openId)) {
							paramJson.put("openId", openId);
						}
						paramJson.put("username", loginUsername);
						paramJson.put("gender", genderQQ);
						// 去除链接中的反斜杠
						if (urlHeadQQ != null) {
							urlHeadQQ = urlHeadQQ.replaceAll("\\\\", "");
						}
						paramJson.put("url", urlHeadQQ);
						paramJson.put("type", "3");
						loginJson(paramJson);
					} catch (JSONException e) {
						e.printStackTrace();
						MyLog.i("weixin  login cootask exception :", e);

					}
				} else {
					finish();
				}
			}

		}.start();

	}

	private void deleteUserRelatedData() {
		if (Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {
			Util.webUtil.deleteLocalObject(CommonData.SAVE_LOGIN_USER_DATA);
		}
	}

	private void loginJson(final JSONObject paraJson) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// The cached user is deleted before the request, so after a failed login no
				// earlier user object remains cached.
				deleteUserRelatedData();
				

				try {

					JSONObject json_result = new JSONObject(ReqServer._postJson(
							"http://203.0.113.10:12555", paraJson));

					// Result "0" is success; the body must then hold username, id and headId_id,
					// or getString throws and the catch sends message 0.
					if (json_result.getString("result").equals("0")) {
						
						cta = (AppContext) getApplicationContext();
						cta.getSharedPreferences("USER_INFORMATION",
								AppContext.MODE_PRIVATE).edit().clear();
						cpUser = new ContactPeople();
						loginUsername = json_result.getString("username");
						loginUserId = json_result.getString("id");
						cpUser.setHeadId(json_result.getString("headId_id"));

						// category and haveActivity are optional; a missing key is swallowed, and
						// if category is missing haveActivity is not read.
						try {
							cpUser.setCategory(json_result
									.getString("category"));
							cpUser.setHaveActivity(json_result
									.getString("haveActivity"));
						} catch (JSONException e) {

						}

						cpUser.setUserName(loginUsername);
						cpUser.setUserId(loginUserId);
						if (openId != null) {
							cpUser.setOpenId(openId);
						}
						Util.webUtil.saveObject(cpUser, CommonData.SAVE_LOGIN_USER_DATA);

						// json_result travels as msg.obj, but the handler does not read it.
						loginHandler.sendMessage(loginHandler.obtainMessage(2,
								json_result));

					} else {
						if (json_result.getString("result").equals("2")) {
							loginHandler.sendMessage(loginHandler
									.obtainMessage(3, json_result));

						} else {
							if (json_result.getString("result").equals("9")) {
								loginHandler.sendMessage(loginHandler
										.obtainMessage(28, json_result));

							} else {
								loginHandler.sendEmptyMessage(1);
							}
						}
					}
				} catch (Exception e) {
					Log.i("wx_demo",
							"login_wx result exception:" + e.toString());
					loginHandler.sendEmptyMessage(0);
				}
			}

		}).start();

	}

	private void saveLoginUserCommonInformation() {
		// Runs before saveLoginUserInformation, so it writes the name and id into whatever
		// preferences object cta.sharedPreferences held before that method replaces it.
		SharedPreferences.Editor editor = cta.sharedPreferences.edit();

		editor.putString(cta.LOGIN_USER_USERNAME, loginUsername);
		editor.putString(cta.LOGIN_USER_ID, loginUserId);

		editor.commit();
	}

	private void saveLoginUserInformation() {


		// Points the shared field at the private USER_INFORMATION file, so later readers of
		// cta.sharedPreferences see this file.
		cta.sharedPreferences = getSharedPreferences(
				"USER_INFORMATION",
				AppContext.MODE_PRIVATE);
		SharedPreferences.Editor editor = cta.sharedPreferences.edit();

		editor.putString(cta.LOGIN_USER_INTERNETID, internetId);
		// An empty or null password leaves any stored value untouched.
		if (!TextUtils.isEmpty(internetPass)) {
			editor.putString(cta.LOGIN_USER_INTERNETPASS, internetPass);

		}

		editor.commit();
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest delivery; this path relies on cta
		// having been set in onCreate.
		setIntent(intent);
		cta.wxapi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// No request type is handled, so requests are ignored and the activity stays open.
		switch (req.getType()) {

		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {

		MyLog.i("weixin  resp errCode:", resp.errCode);
		// errCode 0 is success; any other code, or a success that is not an auth response, closes
		// the activity.
		switch (resp.errCode) {
		case 0:

			if (resp instanceof SendAuth.Resp) {
				// This token is sent as the code parameter of the token exchange in wxLogin.
				final String token = ((SendAuth.Resp) resp).token;

				wxLogin(token);
				break;
			}
			finish();
			break;
		default:
			finish();
			break;
		}
	}
}
