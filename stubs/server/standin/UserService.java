/*
 * Dispatches userService call names to handlers that read and change rows in the shared
 * StandInServer tables and reply with JSON carrying a result code, or null for an unknown name.
 * Captchas sit in db.captchas keyed by phone number as code, expiry millis and purpose; mobile
 * registration and mobile password reset check the code and then remove it, and issue sends a
 * still-valid code for the same purpose again. Password login and third-party login both end in
 * loggedIn, which refuses unactivated users and moves the device token to the user who logged in.
 */
package standin;

import static standin.StandInServer.obj;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * userService of the stand-in server: login, third-party login, registration by mobile or e-mail,
 * captchas (printed to the console in place of the SMS gateway), password reset and change.
 */
class UserService {

	private final StandInServer db;

	UserService(StandInServer db) {
		this.db = db;
	}

	JSONObject call(String call, JSONObject q) throws JSONException {
		switch (call) {
		case "userService.login":
			return login(q);
		case "userService.thrLogin":
			return thrLogin(q);
		case "userService.signInByMobile":
			return q.has("email") ? registerEmail(q) : registerMobile(q);
		case "userService.getCaptcha":
			return getCaptcha(q);
		case "userService.forgetPwd":
			return "2".equals(q.optString("type")) ? forgetByEmail(q) : forgetByMobile(q);
		case "userService.updatePassword":
			return updatePassword(q);
		default:
			return null;
		}
	}

	private JSONObject login(JSONObject q) throws JSONException {
		String account = q.optString("account").trim();
		String type = q.optString("type");
		JSONObject u = null;
		if (!account.isEmpty()) {
			if (type.equals("1"))
				u = db.firstWhere("users", "mobilephone", account);
			else if (type.equals("2"))
				u = db.firstWhere("users", "email", account);
			else
				for (String key : new String[] { "username", "mobilephone", "email" })
					if (u == null)
						u = db.firstWhere("users", key, account);
		}
		if (u == null)
			return obj("result", "2", "errmsg", "用户未注册");
		if (!u.optString("password").equals(q.optString("password")))
			return obj("result", "1", "errmsg", "用户名或密码错误");
		return loggedIn(u, q);
	}

	/** QQ (type 4) and WeChat (type 3): the open id finds the user, or registers one. */
	private JSONObject thrLogin(JSONObject q) throws JSONException {
		String openId = q.optString("openId");
		if (openId.isEmpty())
			return obj("result", "1", "errmsg", "缺少openId");
		JSONObject u = db.firstWhere("users", "openId", openId, "thrType", q.optString("type"));
		if (u == null)
			u = db.insert("users", obj("openId", openId, "thrType", q.optString("type"), "username",
					q.optString("username"), "gender", q.optString("gender"), "headUrl", q.optString("url"),
					"password", "", "category", "7", "haveActivity", "0", "headId_id", "0", "activated", "1",
					"createTime", StandInServer.now()));
		return loggedIn(u, q);
	}

	private JSONObject loggedIn(JSONObject u, JSONObject q) throws JSONException {
		if (u.optString("activated", "1").equals("0"))
			return obj("result", "9", "errmsg", "用户未激活");
		String token = q.optString("deviceToken");
		if (!token.isEmpty()) { // the device now belongs to this user only
			for (JSONObject other : db.where("users", "deviceToken", token))
				other.remove("deviceToken");
			u.put("deviceToken", token);
		}
		u.put("lastLogin", StandInServer.now());
		return obj("result", "0", "id", u.getString("id"), "username", u.optString("username"), "headId_id",
				u.optString("headId_id", "0"), "category", u.optString("category"), "haveActivity",
				u.optString("haveActivity", "0"));
	}

	private JSONObject registerMobile(JSONObject q) throws JSONException {
		String mobile = q.optString("mobilephone").trim();
		if (mobile.isEmpty() || q.optString("password").isEmpty())
			return obj("result", "1", "errmsg", "手机号和密码不能为空");
		if (db.firstWhere("users", "mobilephone", mobile) != null)
			return obj("result", "13", "errmsg", "手机号已注册");
		String check = checkCaptcha(mobile, q.optString("captcha"));
		if (check != null)
			return obj("result", check);
		db.captchas.remove(mobile);
		db.insert("users", obj("mobilephone", mobile, "username", mobile, "password", q.optString("password"),
				"category", "7", "haveActivity", "0", "headId_id", "0", "activated", "1", "createTime",
				StandInServer.now()));
		return obj("result", "0");
	}

	/** An e-mail registration waits for activation by mail, so it logs in with result 9 until then. */
	private JSONObject registerEmail(JSONObject q) throws JSONException {
		String email = q.optString("email").trim();
		if (email.isEmpty() || q.optString("password").isEmpty())
			return obj("result", "1", "errmsg", "邮箱和密码不能为空");
		if (db.firstWhere("users", "email", email) != null)
			return obj("result", "6", "errmsg", "邮箱已注册");
		db.insert("users", obj("email", email, "username", email, "password", q.optString("password"), "category",
				"7", "haveActivity", "0", "headId_id", "0", "activated", "0", "createTime", StandInServer.now()));
		System.out.println("[standin] mail to " + email + ": 请点击邮件中的链接激活账号");
		return obj("result", "0");
	}

	private JSONObject getCaptcha(JSONObject q) throws JSONException {
		String mobile = q.optString("mobilephone").trim();
		boolean registered = db.firstWhere("users", "mobilephone", mobile) != null;
		if (q.optString("type").equals("2")) { // forgotten password: only for a registered number
			if (!registered)
				return obj("result", "3", "errmsg", "用户不存在");
			issue(mobile, "2");
			return obj("result", "0");
		}
		if (registered)
			return obj("result", "0", "hadSignIn", "1");
		if (mobile.isEmpty())
			return obj("result", "1", "hadSignIn", "0");
		issue(mobile, "1");
		return obj("result", "0", "hadSignIn", "0");
	}

	/** A code still in time for the same purpose is sent again rather than replaced. */
	private void issue(String account, String type) {
		String[] old = db.captchas.get(account);
		boolean valid = old != null && old[2].equals(type) && System.currentTimeMillis() <= Long.parseLong(old[1]);
		String code = valid ? old[0] : db.newCode(6);
		long ttl = Long.getLong("standin.captchaSeconds", 300L) * 1000L;
		db.captchas.put(account, new String[] { code, String.valueOf(System.currentTimeMillis() + ttl), type });
		System.out.println("[standin] SMS to " + account + ": 验证码 " + code);
	}

	/** null when the captcha is right and in time, else "4" (wrong) or "5" (expired). */
	private String checkCaptcha(String account, String code) {
		String[] c = db.captchas.get(account);
		if (c == null || !c[0].equals(code.trim()))
			return "4";
		if (System.currentTimeMillis() > Long.parseLong(c[1]))
			return "5";
		return null;
	}

	private JSONObject forgetByMobile(JSONObject q) throws JSONException {
		String mobile = q.optString("mobilephone").trim();
		JSONObject u = db.firstWhere("users", "mobilephone", mobile);
		if (u == null)
			return obj("result", "3", "errmsg", "用户不存在");
		String check = checkCaptcha(mobile, q.optString("captcha"));
		if (check != null)
			return obj("result", check);
		db.captchas.remove(mobile);
		u.put("password", db.newCode(6));
		System.out.println("[standin] SMS to " + mobile + ": 新密码 " + u.getString("password"));
		return obj("result", "0");
	}

	private JSONObject forgetByEmail(JSONObject q) throws JSONException {
		String email = q.optString("email").trim();
		JSONObject u = email.isEmpty() ? null : db.firstWhere("users", "email", email);
		if (u == null)
			return obj("result", "1", "errmsg", "邮箱未注册");
		u.put("password", db.newCode(6));
		System.out.println("[standin] mail to " + email + ": 新密码 " + u.getString("password"));
		return obj("result", "0");
	}

	private JSONObject updatePassword(JSONObject q) throws JSONException {
		JSONObject u = db.byId("users", q.optString("id"));
		if (u == null)
			return obj("result", "1", "errmsg", "用户不存在，请重新登录");
		if (q.optString("newPassword").isEmpty())
			return obj("result", "1", "errmsg", "新密码不能为空");
		if (q.optString("newPassword").equals(u.optString("password")))
			return obj("result", "1", "errmsg", "新密码不能与原密码相同");
		u.put("password", q.optString("newPassword"));
		return obj("result", "0");
	}
}
