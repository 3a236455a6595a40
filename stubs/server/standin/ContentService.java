package standin;

import static standin.StandInServer.arr;
import static standin.StandInServer.obj;
import static standin.StandInServer.page;
import static standin.StandInServer.pick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The remaining services of the stand-in server: favourites (theCollectionService), the time table,
 * news, banners (adsense), activities, industry types and areas, push messages, the message board and
 * shares.
 */
class ContentService {

	private final StandInServer db;

	ContentService(StandInServer db) {
		this.db = db;
	}

	JSONObject call(String call, JSONObject q) throws JSONException {
		switch (call) {
		case "theCollectionService.addTheCollection":
			return favourite(q, true);
		case "theCollectionService.cancelTheCollection":
			return favourite(q, false);
		case "theCollectionService.getTheCollectionList":
			return favourites(q);
		case "theCollectionService.getImgList":
			return filesByCompany("imgList", "1");
		case "theCollectionService.getWordList":
			return filesByCompany("wordList", "0");
		case "theCollectionService.getVideoList":
			return filesByCompany("videoList", "2");
		case "timeTableService.childTimeTableList":
			return timeTable();
		case "newsService.getNewsList":
			return news(q);
		case "newsService.getNewsDetail":
			return newsDetail(q);
		case "adsenseService.getAdsenseList":
			return ads(q);
		case "activityService.getActivityList":
			return activities(q);
		case "typesService.getTypesList":
			return obj("result", "0", "typesList", names("types"));
		case "areaService.getAreaList":
			return obj("result", "0", "areaList", names("areas"));
		case "pushmsgService.getSelfPushmsg":
			return pushes(q, "selfPushmsgList", false);
		case "pushmsgService.getTripPushmsg":
			return pushes(q, "tripPushmsgList", true);
		case "messageService.getMessageList":
			return messages(q);
		case "messageService.addMessage":
			return addMessage(q);
		case "shareService.addShare":
			return addShare(q);
		case "shareService.getShareListNew":
			return shares(q);
		default:
			return null;
		}
	}

	/** Favourite of a region (type 1), conference (2) or organiser (3); id is the user. */
	private JSONObject favourite(JSONObject q, boolean on) throws JSONException {
		String user = q.optString("id");
		String target = q.optString("regionId");
		String type = q.optString("type");
		if (db.byId("users", user) == null || target.isEmpty())
			return obj("result", "1", "errmsg", "请先登录");
		JSONObject f = db.firstWhere("favourites", "userId", user, "regionId", target, "type", type);
		if (on && f == null)
			db.insert("favourites", obj("userId", user, "regionId", target, "type", type, "createTime", StandInServer.now()));
		if (!on) {
			if (f == null)
				return obj("result", "1", "errmsg", "没有收藏");
			db.all("favourites").remove(f);
		}
		return obj("result", "0");
	}

	/** Type 1: favourite companies (regions, and organisers as type 3); type 2: events. */
	private JSONObject favourites(JSONObject q) throws JSONException {
		String type = q.optString("type", "1");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject f : db.where("favourites", "userId", q.optString("id"))) {
			String t = f.optString("type");
			if (q.optString("id").isEmpty() || type.equals("2") != t.equals("2"))
				continue;
			JSONObject src = db.byId(t.equals("1") ? "regions" : t.equals("2") ? "conferences" : "organizers",
					f.optString("regionId"));
			if (src == null)
				continue;
			JSONObject o = obj("regionId", src.getString("id"), "name", src.optString("name"), "logoId",
					src.optString("logoId").isEmpty() ? "0" : src.optString("logoId"), "type", t);
			if (t.equals("2")) {
				o.put("startTime", src.optString("starttime"));
				o.put("typeid", src.optString("typeid"));
			}
			out.add(o);
		}
		return obj("result", "0", "collectionList", arr(out));
	}

	/** Companies with their files of one kind ("1" pictures, "0" documents, "2" videos). */
	private JSONObject filesByCompany(String key, String kind) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject r : db.all("regions")) {
			JSONArray files = new JSONArray();
			for (JSONObject f : db.where("files", "regionId", r.getString("id"), "type", kind)) {
				JSONObject o = pick(f, "originalName", "category", "type", "fileSize", "name");
				o.put("id", Long.parseLong(f.getString("id")));
				files.put(o);
			}
			if (files.length() > 0)
				out.put(new JSONObject().put("id", Long.parseLong(r.getString("id"))).put("name", r.optString("name"))
						.put("cfiles", files));
		}
		return obj("result", "0", key, out);
	}

	/** Agenda items of all events, in time order (day header rows left out). */
	private JSONObject timeTable() throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : db.all("schedules"))
			if (!s.optString("flag").equals("1"))
				out.add(pick(s, "id", "title", "guest", "post", "content", "startTime", "endTime"));
		Collections.sort(out, (a, b) -> a.optString("startTime").compareTo(b.optString("startTime")));
		return obj("result", "0", "timeTableList", arr(out));
	}

	private JSONObject news(JSONObject q) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject n : newestFirst(db.all("news"), "startTime")) {
			JSONObject o = pick(n, "id", "title", "content", "startTime", "endTime");
			JSONArray files = new JSONArray();
			for (JSONObject f : db.where("files", "newsId", n.getString("id")))
				files.put(pick(f, "id", "name", "type", "category"));
			o.put("cfiles", files);
			out.add(o);
		}
		return obj("result", "0", "newsList", arr(page(out, q.optString("startNumber", "1"), q.optString("pageSize"))));
	}

	private JSONObject newsDetail(JSONObject q) throws JSONException {
		JSONObject n = db.byId("news", q.optString("id"));
		if (n == null)
			return obj("result", "1", "errmsg", "资讯不存在");
		return pick(n, "id", "title", "content", "source", "startTime", "endTime").put("result", "0");
	}

	/** Banners of one link type; for conference banners typeid is that of the conference. */
	private JSONObject ads(JSONObject q) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : db.where("adsenses", "linkType", q.optString("linkType"))) {
			JSONObject o = pick(a, "sourceId", "title", "linkType", "logoId", "startTime", "endTime");
			JSONObject c = a.optString("linkType").equals("1") ? db.byId("conferences", a.optString("sourceId")) : null;
			o.put("typeid", c != null ? c.optString("typeid") : a.optString("typeid", "0"));
			if (o.getString("startTime").isEmpty() && c != null) {
				o.put("startTime", c.optString("starttime"));
				o.put("endTime", c.optString("endtime"));
			}
			out.add(o);
		}
		return obj("result", "0", "adsenseList", arr(out));
	}

	private JSONObject activities(JSONObject q) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : newestFirst(db.all("activities"), "startTime"))
			out.add(pick(a, "id", "name", "content", "startTime", "endTime", "regionId"));
		return obj("result", "0", "activityList", arr(page(out, q.optString("startNumber", "1"), q.optString("pageSize"))));
	}

	private JSONArray names(String collection) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject o : db.all(collection))
			a.put(pick(o, "id", "name"));
		return a;
	}

	/** Push messages to the user or to everyone (no userId), newest first; trips only when asked. */
	private JSONObject pushes(JSONObject q, String key, boolean trips) throws JSONException {
		String user = q.optString("id");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : newestFirst(db.all("pushmsgs"), "sendTime")) {
			String to = p.optString("userId");
			if (!to.isEmpty() && !to.equals(user) || trips && !p.optString("trip").equals("1"))
				continue;
			JSONObject o = pick(p, "id", "title", "content", "sendTime", "noticeOrMs");
			o.put("trip", p.optString("trip", "0"));
			out.add(o);
		}
		return obj("result", "0", key, arr(out));
	}

	/** The user's board messages and the replies to them, oldest first. */
	private JSONObject messages(JSONObject q) throws JSONException {
		String user = q.optString("id");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : db.all("messages"))
			if (!user.isEmpty() && (m.optString("userId").equals(user) || m.optString("toUserId").equals(user)))
				out.add(pick(m, "id", "content", "startTime", "userId"));
		Collections.sort(out, (a, b) -> a.optString("startTime").compareTo(b.optString("startTime")));
		return obj("result", "0", "messageList", arr(out));
	}

	private JSONObject addMessage(JSONObject q) throws JSONException {
		if (db.byId("users", q.optString("id")) == null)
			return obj("result", "1", "errmsg", "请先登录");
		if (q.optString("content").trim().isEmpty())
			return obj("result", "1", "errmsg", "内容不能为空");
		db.insert("messages", obj("userId", q.optString("id"), "toUserId", "", "content", q.optString("content"),
				"startTime", StandInServer.now()));
		return obj("result", "0");
	}

	private JSONObject addShare(JSONObject q) throws JSONException {
		if (db.byId("users", q.optString("userId")) == null)
			return obj("result", "1", "errmsg", "请先登录");
		JSONObject s = pick(q, "userId", "shareType", "sourceId", "shareLogoId", "shareMethod", "shareURL");
		s.put("createTime", StandInServer.now());
		db.insert("shares", s);
		return obj("result", "0");
	}

	/** The user's shares grouped by day, newest first; the name comes from the shared record. */
	private JSONObject shares(JSONObject q) throws JSONException {
		Map<String, JSONArray> days = new LinkedHashMap<String, JSONArray>();
		String user = q.optString("userId");
		for (JSONObject s : newestFirst(db.where("shares", "userId", user), "createTime")) {
			String t = s.optString("shareType");
			JSONObject src = db.byId(t.equals("3") ? "organizers" : t.equals("4") ? "regions" : "conferences",
					s.optString("sourceId"));
			if (user.isEmpty() || src == null)
				continue;
			String day = s.optString("createTime").length() >= 10 ? s.optString("createTime").substring(0, 10) : "";
			if (!days.containsKey(day))
				days.put(day, new JSONArray());
			JSONObject o = pick(s, "sourceId", "shareLogoId", "createTime", "shareType");
			o.put("name", src.optString("name"));
			days.get(day).put(o);
		}
		JSONArray out = new JSONArray();
		for (Map.Entry<String, JSONArray> e : days.entrySet())
			out.put(obj("dateShow", e.getKey(), "infoList", e.getValue()));
		return obj("result", "0", "shareList", out);
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows, String key) {
		List<JSONObject> l = new ArrayList<JSONObject>(rows);
		Collections.sort(l, (a, b) -> b.optString(key).compareTo(a.optString(key)));
		return l;
	}
}
