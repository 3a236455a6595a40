package standin;

import static standin.StandInServer.arr;
import static standin.StandInServer.date;
import static standin.StandInServer.obj;
import static standin.StandInServer.pick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * confrenceService of the stand-in server: exhibitions (typeid "1") and conferences/activities, their
 * details, papers, schedules and exhibitors, sign-ups of visitors and exhibitor registrations with
 * the organiser's review, and the check-in at events (signService.haveSign).
 */
class ConferenceService {

	private final StandInServer db;

	ConferenceService(StandInServer db) {
		this.db = db;
	}

	JSONObject call(String call, JSONObject q) throws JSONException {
		switch (call) {
		case "confrenceService.getConfrenceList":
			return list(q);
		case "confrenceService.getAddOrNotAddConfrenceList":
			return addOrNotAdd(q);
		case "confrenceService.getConfrenceDetail":
			return detail(q);
		case "confrenceService.getConfrenceDetailForShow":
			return detailForShow(q);
		case "confrenceService.getJournalInfoList":
			return journals(q);
		case "confrenceService.getScheduleList":
			return schedules(q);
		case "confrenceService.getHadAddCompany":
			return exhibitors(q);
		case "confrenceService.hadAddConfrenceList":
			return mySignups(q);
		case "confrenceService.joinConfrence":
			return join(q);
		case "confrenceService.joinConfrenceForshow":
			return joinForShow(q);
		case "confrenceService.getPendingList":
			return pending(q);
		case "confrenceService.getConfrenceForShowDetail":
			return showDetail(q);
		case "confrenceService.doApproveShowDetail":
			return approveShow(q);
		case "signService.haveSign":
			return q.has("code") ? verifyCode(q) : checkIn(q);
		default:
			return null;
		}
	}

	/** Home list and search: type, area, industry and "last N months" filters, newest first, paged. */
	private JSONObject list(JSONObject q) throws JSONException {
		String typeid = q.optString("typeid", "0");
		String area = q.optString("areaId", "0");
		String industry = q.optString("industryId", "0");
		int months = (int) StandInServer.num(q.optString("timeType", "0"));
		Date now = new Date();
		Calendar from = Calendar.getInstance();
		from.add(Calendar.MONTH, -months);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : sorted(db.all("conferences"))) {
			if (typeid.equals("1") && !c.optString("typeid").equals("1")
					|| typeid.equals("2") && c.optString("typeid").equals("1")
					|| !area.equals("0") && !area.isEmpty() && !c.optString("areaId").equals(area)
					|| !industry.equals("0") && !industry.isEmpty() && !c.optString("industryId").equals(industry))
				continue;
			if (months > 0) {
				Date start = date(c.optString("starttime")), end = date(c.optString("endtime"));
				if (start == null || end == null || start.after(now) || end.before(from.getTime()))
					continue;
			}
			out.add(pick(c, "id", "name", "typeid", "starttime", "endtime", "address", "logoId"));
		}
		out = StandInServer.page(out, q.optString("startNumber", "1"), q.optString("pageSize"));
		return obj("result", "0", "confrenceList", arr(out));
	}

	/** Exhibitions the user's company takes part in (checkStatus 2: approved) or not (0). */
	private JSONObject addOrNotAdd(JSONObject q) throws JSONException {
		String user = q.optString("userId");
		boolean joined = q.optString("checkStatus", "2").equals("2");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : sorted(db.all("conferences"))) {
			boolean approved = db.firstWhere("showSignups", "userId", user, "confrenceId", c.getString("id"), "status",
					"2") != null;
			if (approved != joined || !joined && !c.optString("typeid").equals("1"))
				continue;
			JSONObject o = pick(c, "id", "name", "typeid", "endtime", "address", "logoId");
			o.put("startTime", c.optString("starttime"));
			out.add(o);
		}
		return obj("result", "0", "confrenceList", arr(out));
	}

	private JSONObject detail(JSONObject q) throws JSONException {
		JSONObject c = db.byId("conferences", q.optString("id"));
		if (c == null)
			return obj("result", "1", "errmsg", "活动不存在");
		String user = q.optString("userId");
		JSONObject mine = db.firstWhere("signups", "userId", user, "confrenceId", c.getString("id"));
		JSONObject o = pick(c, "id", "name", "typeid", "sponsor", "starttime", "endtime", "address", "conferencesDesc",
				"logoId", "peopleLimit", "createId");
		o.put("result", "0");
		o.put("price", c.optString("price", "0").isEmpty() ? "0" : c.optString("price", "0"));
		o.put("flag", db.firstWhere("favourites", "userId", user, "regionId", c.getString("id"), "type", "2") == null
				? "0" : "1");
		o.put("isAdd", mine == null ? "0" : "1");
		o.put("isSign", mine == null ? "1" : mine.optString("isSign", "1"));
		List<JSONObject> signups = db.where("signups", "confrenceId", c.getString("id"));
		o.put("hadAddCount", String.valueOf(signups.size()));
		JSONArray guests = new JSONArray();
		for (JSONObject s : signups) {
			JSONObject card = db.firstWhere("cards", "userId", s.optString("userId"), "type", "1");
			if (card != null)
				guests.put(pick(card, "id", "username", "mobilePhone", "position", "companyName", "cfileId"));
		}
		o.put("guestListAll", guests);
		return o;
	}

	/**
	 * Exhibition detail: isAdd/isSign are those of the device's user's exhibitor registration, else of
	 * the user's visitor sign-up (joinConfrence) for it.
	 */
	private JSONObject detailForShow(JSONObject q) throws JSONException {
		JSONObject c = db.byId("conferences", q.optString("id"));
		if (c == null)
			return obj("result", "1", "errmsg", "展会不存在");
		JSONObject mine = registration(db.requestUser(q, "userId"), c.getString("id"));
		JSONObject o = pick(c, "id", "name", "starttime", "endtime", "address", "logoId");
		o.put("result", "0");
		o.put("isAdd", mine == null ? "0" : "1");
		o.put("isSign", mine == null ? "1" : mine.optString("isSign", "1"));
		return o;
	}

	/** The user's exhibitor registration for an event (a rejected one does not count), else the sign-up. */
	private JSONObject registration(String user, String confrenceId) throws JSONException {
		JSONObject mine = null;
		for (JSONObject s : user.isEmpty() ? new ArrayList<JSONObject>()
				: db.where("showSignups", "userId", user, "confrenceId", confrenceId))
			if (!s.optString("status").equals("3"))
				mine = s;
		if (mine == null && !user.isEmpty())
			mine = db.firstWhere("signups", "userId", user, "confrenceId", confrenceId);
		return mine;
	}

	/** Papers (会刊) of a conference: its document files; all of them when no id is sent. */
	private JSONObject journals(JSONObject q) throws JSONException {
		String id = q.optString("id");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject f : db.all("files"))
			if (!f.optString("confrenceId").isEmpty() && (id.isEmpty() || f.optString("confrenceId").equals(id)))
				out.add(pick(f, "id", "originalName", "name", "type", "fileSize"));
		return obj("result", "0", "fileList", arr(out));
	}

	/** Agenda of a conference grouped by day (dateShow), rows in time order. */
	private JSONObject schedules(JSONObject q) throws JSONException {
		List<JSONObject> rows = db.where("schedules", "confrenceId", q.optString("confrenceId"));
		Collections.sort(rows, (a, b) -> a.optString("startTime").compareTo(b.optString("startTime")));
		Map<String, JSONArray> days = new LinkedHashMap<String, JSONArray>();
		for (JSONObject r : rows) {
			String day = r.optString("startTime").length() >= 10 ? r.optString("startTime").substring(0, 10) : "";
			if (!days.containsKey(day))
				days.put(day, new JSONArray());
			JSONObject o = pick(r, "id", "title", "guest", "content", "startTime", "endTime", "post");
			o.put("flag", r.optString("flag", "0"));
			o.put("timeBegin", hhmm(r.optString("startTime")));
			o.put("timeEnd", hhmm(r.optString("endTime")));
			days.get(day).put(o);
		}
		JSONArray out = new JSONArray();
		for (Map.Entry<String, JSONArray> e : days.entrySet())
			out.put(obj("dateShow", e.getKey(), "childList", e.getValue()));
		return obj("result", "0", "timeList", out);
	}

	/** Exhibitors of an exhibition, filtered by name and industry type. */
	private JSONObject exhibitors(JSONObject q) throws JSONException {
		String id = q.optString("confrenceId");
		String name = q.optString("name").trim().toLowerCase(Locale.ROOT);
		String type = q.optString("typesId", "0");
		JSONArray out = new JSONArray();
		for (JSONObject r : db.all("regions")) {
			JSONArray at = r.optJSONArray("confrenceIds");
			if (at == null || !at.toString().contains("\"" + id + "\"")
					|| !r.optString("name").toLowerCase(Locale.ROOT).contains(name)
					|| !type.equals("0") && !type.isEmpty() && !r.optString("typeId").equals(type))
				continue;
			out.put(obj("id", r.getString("id"), "name", r.optString("name")).put("logoId",
					StandInServer.num(r.optString("logoId"))));
		}
		return obj("result", "0", "regionList", out);
	}

	private JSONObject mySignups(JSONObject q) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		Date now = new Date();
		String user = q.optString("userId");
		for (JSONObject s : user.isEmpty() ? new ArrayList<JSONObject>() : db.where("signups", "userId", user)) {
			JSONObject c = db.byId("conferences", s.optString("confrenceId"));
			if (c == null)
				continue;
			JSONObject o = pick(s, "userId", "confrenceId", "name", "email", "companyName", "code");
			o.put("isUsed", s.optString("isUsed", "0"));
			o.put("confrenceName", c.optString("name"));
			o.put("starttime", c.optString("starttime"));
			o.put("endtime", c.optString("endtime"));
			o.put("confrenceAddress", c.optString("address"));
			Date end = date(c.optString("endtime"));
			o.put("isExpired", end != null && end.before(now) ? "1" : "0");
			out.add(o);
		}
		return obj("result", "0", "confrenceList", arr(out));
	}

	/** Sign-up for an event: status 0 with a new code, 1 already signed up, others with a message. */
	private JSONObject join(JSONObject q) throws JSONException {
		String user = q.optString("userId");
		JSONObject c = db.byId("conferences", q.optString("confrenceId"));
		if (c == null)
			return obj("status", "2", "msg", "活动不存在", "code", "");
		if (user.isEmpty() || user.equals("0") || db.byId("users", user) == null)
			return obj("status", "3", "msg", "游客不能报名，请先登录", "code", "");
		JSONObject mine = db.firstWhere("signups", "userId", user, "confrenceId", c.getString("id"));
		if (mine != null)
			return obj("status", "1", "msg", "您已报名", "code", mine.optString("code"));
		Date end = date(c.optString("endtime"));
		if (end != null && end.before(new Date()))
			return obj("status", "4", "msg", "活动已结束", "code", "");
		String limit = c.optString("peopleLimit");
		if (!limit.isEmpty() && db.where("signups", "confrenceId", c.getString("id")).size() >= StandInServer.num(limit))
			return obj("status", "5", "msg", "报名人数已满", "code", "");
		String code = db.newCode(8);
		db.insert("signups", obj("userId", user, "confrenceId", c.getString("id"), "name", q.optString("name"),
				"mobilephone", q.optString("mobilephone"), "email", q.optString("email"), "companyName",
				q.optString("companyName"), "address", q.optString("address"), "code", code, "isUsed", "0", "isSign",
				"1", "createTime", StandInServer.now()));
		return obj("status", "0", "msg", "报名成功", "code", code);
	}

	/** A registered or signed-up user checks in while the event runs (the location is kept with the check-in). */
	private JSONObject checkIn(JSONObject q) throws JSONException {
		JSONObject c = db.byId("conferences", q.optString("confrenceId"));
		JSONObject mine = c == null ? null : registration(q.optString("userId"), c.getString("id"));
		if (mine == null)
			return obj("result", "1", "errmsg", "您尚未报名该活动");
		if (mine.optString("isSign").equals("0"))
			return obj("result", "2", "errmsg", "您已签到");
		Date start = date(c.optString("starttime")), end = date(c.optString("endtime")), now = new Date();
		if (start != null && now.before(start) || end != null && now.after(end))
			return obj("result", "3", "errmsg", "不在活动签到时间内");
		mine.put("isSign", "0");
		mine.put("signTime", StandInServer.now());
		mine.put("longitude", q.optString("longitude"));
		mine.put("latitude", q.optString("latitude"));
		return obj("result", "0");
	}

	/** The organiser of the event checks a sign-up code in: the sign-up becomes used and checked in. */
	private JSONObject verifyCode(JSONObject q) throws JSONException {
		JSONObject c = db.byId("conferences", q.optString("confrenceId"));
		if (c == null || q.optString("userId").isEmpty() || !c.optString("createId").equals(q.optString("userId")))
			return obj("result", "3", "errmsg", "您不是该活动的主办方");
		JSONObject s = db.firstWhere("signups", "confrenceId", c.getString("id"), "code", q.optString("code"));
		if (s == null)
			return obj("result", "1", "errmsg", "报名码无效");
		if (s.optString("isUsed").equals("1"))
			return obj("result", "2", "errmsg", "该报名码已使用：" + s.optString("name"));
		s.put("isUsed", "1");
		s.put("isSign", "0");
		s.put("signTime", StandInServer.now());
		return obj("result", "0", "name", s.optString("name"));
	}

	/** A company registers as exhibitor; the organiser reviews it (getPendingList/doApproveShowDetail). */
	private JSONObject joinForShow(JSONObject q) throws JSONException {
		String user = q.optString("userId");
		JSONObject c = db.byId("conferences", q.optString("confrenceId"));
		if (c == null || user.isEmpty())
			return obj("result", "1", "checkStatus", "0", "status", "1", "errmsg", c == null ? "展会不存在" : "请先登录");
		for (JSONObject s : db.where("showSignups", "userId", user, "confrenceId", c.getString("id")))
			if (!s.optString("status").equals("3"))
				return obj("result", "0", "checkStatus", "0", "status", s.optString("status"));
		db.insert("showSignups", obj("userId", user, "confrenceId", c.getString("id"), "name", q.optString("name"),
				"companyName", q.optString("companyName"), "mobilephone", q.optString("mobilephone"), "email",
				q.optString("email"), "fax", q.optString("fax"), "address", q.optString("address"), "indusetryDesc",
				q.optString("indusetryDesc"), "productDesc", q.optString("productDesc"), "cfileId",
				q.optString("cfileId", "0"), "status", "0", "isSign", "1", "createTime", StandInServer.now()));
		return obj("result", "0", "checkStatus", "1", "status", "0");
	}

	/** Exhibitor registrations waiting for review at the events the user organises. */
	private JSONObject pending(JSONObject q) throws JSONException {
		String user = q.optString("userId");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : db.where("showSignups", "status", "0")) {
			JSONObject c = db.byId("conferences", s.optString("confrenceId"));
			if (user.isEmpty() || c == null || !c.optString("createId").equals(user))
				continue;
			JSONObject o = pick(s, "id", "name", "mobilephone", "companyName", "address");
			o.put("logoId", s.optString("cfileId", "0"));
			out.add(o);
		}
		return obj("result", "0", "pendingList", arr(out));
	}

	private JSONObject showDetail(JSONObject q) throws JSONException {
		JSONObject s = db.byId("showSignups", q.optString("signupForShowId"));
		if (s == null)
			return obj("result", "1", "errmsg", "申请不存在");
		return pick(s, "id", "companyName", "name", "mobilephone", "fax", "email", "address").put("result", "0");
	}

	/** Approve (flag 2): the company becomes an exhibitor of the event; reject (flag 0) keeps the reason. */
	private JSONObject approveShow(JSONObject q) throws JSONException {
		JSONObject s = db.byId("showSignups", q.optString("signupForShowId"));
		if (s == null)
			return obj("result", "1", "errmsg", "申请不存在");
		if (!q.optString("flag").equals("2")) {
			s.put("status", "3");
			s.put("reason", q.optString("reason"));
			return obj("result", "0");
		}
		s.put("status", "2");
		JSONObject r = db.firstWhere("regions", "name", s.optString("companyName"));
		if (r == null) {
			r = db.insert("regions", obj("name", s.optString("companyName"), "people", s.optString("name"), "phone",
					s.optString("mobilephone"), "email", s.optString("email"), "fax", s.optString("fax"), "address",
					s.optString("address"), "description", (s.optString("indusetryDesc") + " " + s.optString("productDesc"))
							.trim(), "logoId", s.optString("cfileId", "0"), "userId", s.optString("userId"),
					"organizerId", "", "typeId", "", "confrenceIds",
					new JSONArray()));
		}
		if (r.optJSONArray("confrenceIds") == null)
			r.put("confrenceIds", new JSONArray());
		if (!r.getJSONArray("confrenceIds").toString().contains("\"" + s.optString("confrenceId") + "\""))
			r.getJSONArray("confrenceIds").put(s.optString("confrenceId"));
		return obj("result", "0");
	}

	private static List<JSONObject> sorted(List<JSONObject> list) {
		List<JSONObject> l = new ArrayList<JSONObject>(list);
		Collections.sort(l, (a, b) -> b.optString("starttime").compareTo(a.optString("starttime")));
		return l;
	}

	private static String hhmm(String time) {
		return time.length() >= 16 ? time.substring(11, 16) : time;
	}
}
