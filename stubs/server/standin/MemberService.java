package standin;

import static standin.StandInServer.arr;
import static standin.StandInServer.num;
import static standin.StandInServer.obj;
import static standin.StandInServer.page;
import static standin.StandInServer.pick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * regionService, regionCheckService, organizerService, focusOnService, historyService and
 * companyService of the stand-in server: exhibitors (regions) and organisers, membership applications
 * with their review, and the company look-up with follows and view history.
 */
class MemberService {

	private final StandInServer db;

	MemberService(StandInServer db) {
		this.db = db;
	}

	JSONObject call(String call, JSONObject q) throws JSONException {
		switch (call) {
		case "regionService.getRegionList":
			return regionList(q);
		case "regionService.getRegionListByTypeName":
			return regionsOfType(q);
		case "regionService.getRegionDetail":
			return regionDetail(q);
		case "regionService.getMapInfoList":
			return mapInfo();
		case "regionService.getCommonContactList":
			return commonContacts(q);
		case "regionService.inviteUser":
			return invite(q);
		case "regionCheckService.applyRegion":
			return apply(q);
		case "regionCheckService.getRegionCheckList":
			return checkList(q);
		case "regionCheckService.getRegionCheckDetail":
			return checkDetail(q);
		case "regionCheckService.doApproveRegionCheck":
			return approve(q);
		case "organizerService.getOrganizerList":
			return organizers(q);
		case "organizerService.getOrganizerDetail":
			return organizerDetail(q);
		case "focusOnService.insertFocusOn":
			return follow(q, true);
		case "focusOnService.cancelFocusOn":
			return follow(q, false);
		case "focusOnService.getFocusOnCompanyListByUserId":
			return followed(q);
		case "historyService.getHistoryListByUserId":
			return history(q);
		case "companyService.getCompanyListByIndustry":
			return companies(q);
		case "companyService.getCompanyById":
			return company(q);
		default:
			return null;
		}
	}

	/** Member regions of the organisers the user runs. */
	private List<JSONObject> members(String user) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (user.isEmpty())
			return out;
		for (JSONObject org : db.where("organizers", "createId", user))
			out.addAll(db.where("regions", "organizerId", org.optString("id")));
		return out;
	}

	private JSONObject regionList(JSONObject q) throws JSONException {
		String name = q.optString("name").trim().toLowerCase(Locale.ROOT);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : members(q.optString("userId"))) {
			if (!r.optString("name").toLowerCase(Locale.ROOT).contains(name))
				continue;
			JSONObject org = db.byId("organizers", r.optString("organizerId"));
			JSONObject o = pick(r, "id", "name", "people", "phone", "address", "description");
			o.put("organizerName", org == null ? "" : org.optString("name"));
			o.put("logoId", num(r.optString("logoId")));
			out.add(o);
		}
		return obj("result", "0", "regionList", arr(page(out, q.optString("startNumber", "1"), q.optString("pageSize"))));
	}

	private JSONObject regionsOfType(JSONObject q) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : db.where("regions", "typeId", q.optString("typeId")))
			out.add(pick(r, "id", "name", "people", "phone", "address").put("logoId", num(r.optString("logoId"))));
		return obj("result", "0", "regionList", arr(page(out, q.optString("startNumber", "1"), q.optString("pageSize"))));
	}

	private JSONObject regionDetail(JSONObject q) throws JSONException {
		JSONObject r = db.byId("regions", q.optString("id"));
		if (r == null)
			return obj("result", "1", "errmsg", "展商不存在");
		JSONObject o = pick(r, "name", "address", "phone", "people", "description", "logoId");
		o.put("result", "0");
		o.put("id", r.getString("id"));
		o.put("flag", db.firstWhere("favourites", "userId", q.optString("userId"), "regionId", r.getString("id"), "type",
				"1") == null ? "0" : "1");
		o.put("cfiles", files("regionId", r.getString("id")));
		return o;
	}

	private JSONArray files(String ownerKey, String ownerId) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject f : db.where("files", ownerKey, ownerId))
			a.put(pick(f, "id", "name", "originalName", "type", "category", "urlCode", "fileSize"));
		return a;
	}

	private JSONObject mapInfo() throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : db.all("regions"))
			if (!r.optString("info").isEmpty())
				out.add(pick(r, "id", "mapAddress", "info", "name"));
		return obj("result", "0", "mapInfoList", arr(out));
	}

	private JSONObject commonContacts(JSONObject q) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : members(q.optString("userId")))
			out.add(obj("id", r.getString("id"), "name", r.optString("name")).put("logoId", num(r.optString("logoId"))));
		return obj("result", "0", "regionList", arr(out));
	}

	/** Invites a mobile number to the user's organisation (the SMS is printed to the console). */
	private JSONObject invite(JSONObject q) throws JSONException {
		String mobile = q.optString("mobilephone").trim();
		if (db.byId("users", q.optString("id")) == null)
			return obj("result", "1", "errmsg", "请先登录");
		if (!mobile.matches("1\\d{10}"))
			return obj("result", "1", "errmsg", "手机号码不正确");
		db.insert("invitations", obj("userId", q.optString("id"), "mobilephone", mobile, "createTime", StandInServer.now()));
		System.out.println("[standin] SMS to " + mobile + ": 您收到一条入会邀请");
		return obj("result", "0");
	}

	/** Application to join an organiser: status 1 submitted, 3 already under review, 2 already a member. */
	private JSONObject apply(JSONObject q) throws JSONException {
		String user = q.optString("userId");
		String org = q.optString("organizerId");
		if (user.isEmpty() || db.byId("organizers", org) == null)
			return obj("result", "1", "status", "0", "errmsg", "申请失败");
		String state = applyStatus(user, org);
		if (!state.equals("0"))
			return obj("result", "0", "status", state);
		db.insert("regionChecks", obj("userId", user, "organizerId", org, "name", q.optString("name"), "people",
				q.optString("people"), "phone", q.optString("phone"), "email", q.optString("email"), "fax",
				q.optString("fax"), "address", q.optString("address"), "description", q.optString("description"),
				"logoId", "0", "status", "3", "createTime", StandInServer.now()));
		return obj("result", "0", "status", "1");
	}

	/** "2" member, "3" under review, "0" neither. */
	private String applyStatus(String user, String org) {
		if (user.isEmpty())
			return "0";
		if (db.firstWhere("regions", "userId", user, "organizerId", org) != null)
			return "2";
		for (JSONObject c : db.where("regionChecks", "userId", user, "organizerId", org))
			if (c.optString("status").equals("2") || c.optString("status").equals("3"))
				return c.optString("status");
		return "0";
	}

	private JSONObject checkList(JSONObject q) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		String user = q.optString("userId");
		for (JSONObject c : db.where("regionChecks", "status", "3")) {
			JSONObject org = db.byId("organizers", c.optString("organizerId"));
			if (!user.isEmpty() && org != null && org.optString("createId").equals(user))
				out.add(pick(c, "id", "name", "people", "phone", "address").put("logoId", num(c.optString("logoId"))));
		}
		return obj("result", "0", "regionCheckList",
				arr(page(out, q.optString("startNumber", "1"), q.optString("pageSize"))));
	}

	private JSONObject checkDetail(JSONObject q) throws JSONException {
		JSONObject c = db.byId("regionChecks", q.optString("regionCheckId"));
		if (c == null)
			return obj("result", "1", "errmsg", "申请不存在");
		return pick(c, "id", "name", "people", "phone", "email", "fax", "address", "logoId", "description").put("result",
				"0");
	}

	/** Approve (flag 2): the applicant's company becomes a member region of the organiser. */
	private JSONObject approve(JSONObject q) throws JSONException {
		JSONObject c = db.byId("regionChecks", q.optString("regionCheckId"));
		if (c == null)
			return obj("result", "1", "errmsg", "申请不存在");
		if (!q.optString("flag").equals("2")) {
			c.put("status", "0");
			c.put("reason", q.optString("reason"));
			return obj("result", "0");
		}
		c.put("status", "2");
		JSONObject r = pick(c, "name", "people", "phone", "email", "fax", "address", "description", "logoId", "userId",
				"organizerId");
		r.put("typeId", "");
		r.put("confrenceIds", new JSONArray());
		db.insert("regions", r);
		return obj("result", "0");
	}

	private JSONObject organizers(JSONObject q) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		String type = q.optString("serverType");
		for (JSONObject o : db.all("organizers"))
			if (type.isEmpty() || o.optString("serverType").equals(type))
				out.add(pick(o, "id", "name", "people", "phone", "address", "brief", "serverType").put("logoId",
						num(o.optString("logoId"))));
		return obj("result", "0", "organizerList", arr(page(out, q.optString("startNumber", "1"), q.optString("pageSize"))));
	}

	private JSONObject organizerDetail(JSONObject q) throws JSONException {
		JSONObject org = db.byId("organizers", q.optString("organizerId"));
		if (org == null)
			return obj("result", "1", "errmsg", "机构不存在");
		JSONObject o = pick(org, "id", "name", "phone", "people", "brief", "address", "logoId");
		o.put("result", "0");
		o.put("applyStatus", applyStatus(q.optString("userId"), org.getString("id")));
		o.put("adsCFiles", files("organizerId", org.getString("id")));
		return o;
	}

	private JSONObject follow(JSONObject q, boolean on) throws JSONException {
		String user = q.optString("userId");
		String company = q.optString("companyId");
		if (db.byId("users", user) == null || db.byId("companies", company) == null)
			return obj("result", "1", "errmsg", "用户或公司不存在");
		JSONObject f = db.firstWhere("focus", "userId", user, "companyId", company);
		if (!on && f == null)
			return obj("result", "2", "errmsg", "未关注该公司");
		if (on && f == null)
			db.insert("focus", obj("userId", user, "companyId", company, "updateAt", StandInServer.now()));
		if (!on)
			db.all("focus").remove(f);
		return obj("result", "0");
	}

	private JSONObject followed(JSONObject q) throws JSONException {
		List<JSONObject> rows = db.where("focus", "userId", q.optString("userId"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject f : newestFirst(rows)) {
			JSONObject c = db.byId("companies", f.optString("companyId"));
			if (c != null)
				out.add(obj("companyId", c.getString("id"), "name", c.optString("name"), "updateAt",
						f.optString("updateAt"), "address", c.optString("address")));
		}
		return obj("result", "0", "companyList", arr(page(out, q.optString("pageNum", "1"), q.optString("pageSize"))));
	}

	private JSONObject history(JSONObject q) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject h : newestFirst(db.where("history", "userId", q.optString("userId")))) {
			JSONObject c = db.byId("companies", h.optString("companyId"));
			if (c != null)
				out.add(obj("companyId", c.getString("id"), "name", c.optString("name"), "updateAt",
						h.optString("updateAt"), "number", h.optString("number", "1")));
		}
		return obj("result", "0", "companyList", arr(page(out, q.optString("pageNum", "1"), q.optString("pageSize"))));
	}

	private JSONObject companies(JSONObject q) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : db.all("companies"))
			if ((q.optString("industry").isEmpty() || c.optString("industry").equals(q.optString("industry")))
					&& c.optString("name").contains(q.optString("name")))
				out.add(pick(c, "id", "name", "address"));
		return obj("result", "0", "companyList", arr(page(out, q.optString("pageNum", "1"), q.optString("pageSize"))));
	}

	/** Company detail; a logged-in viewer's visit is counted in the view history. */
	private JSONObject company(JSONObject q) throws JSONException {
		JSONObject c = db.byId("companies", q.optString("id"));
		if (c == null)
			return obj("result", "1", "errmsg", "公司不存在");
		String user = q.optString("userId");
		if (db.byId("users", user) != null) {
			JSONObject h = db.firstWhere("history", "userId", user, "companyId", c.getString("id"));
			if (h == null)
				h = db.insert("history", obj("userId", user, "companyId", c.getString("id"), "number", "0"));
			h.put("number", String.valueOf(num(h.optString("number")) + 1));
			h.put("updateAt", StandInServer.now());
		}
		JSONObject o = pick(c, "id", "name", "username", "legalPeople", "regNo", "phone", "address", "establishTime",
				"regMoney", "industry");
		o.put("result", "0");
		o.put("status", db.firstWhere("focus", "userId", user, "companyId", c.getString("id")) == null ? "0" : "1");
		return o;
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> l = new ArrayList<JSONObject>(rows);
		Collections.sort(l, (a, b) -> b.optString("updateAt").compareTo(a.optString("updateAt")));
		return l;
	}
}
