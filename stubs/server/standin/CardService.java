package standin;

import static standin.StandInServer.arr;
import static standin.StandInServer.obj;
import static standin.StandInServer.pick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * qrcodeService and signatureService of the stand-in server: business cards (type "1" the user's own
 * card, type "0" cards entered by hand), cards received from others, and stamps (签章) collected at
 * exhibitors' stands.
 */
class CardService {

	private static final String[] CARD = { "username", "position", "mobilePhone", "email", "companyName", "address" };

	private final StandInServer db;

	CardService(StandInServer db) {
		this.db = db;
	}

	JSONObject call(String call, JSONObject q) throws JSONException {
		switch (call) {
		case "qrcodeService.add":
			return add(q);
		case "qrcodeService.selfQrcode":
			return selfCard(q);
		case "qrcodeService.getQrcodeList":
			return myCards(q);
		case "qrcodeService.delQrcode":
			return delete(q);
		case "qrcodeService.getReceiveQrcodeList":
			return received(q);
		case "qrcodeService.receiveAllQrcode":
			return receiveAll(q);
		case "qrcodeService.receiveQrcode":
			return receiveScanned(q);
		case "signatureService.signatureList":
			return stampsAtMyStands(q);
		case "signatureService.mySignatureList":
			return myStamps(q);
		default:
			return null;
		}
	}

	/** Type "1" saves the user's own card (and its avatar as the user's); type "0" adds a new card. */
	private JSONObject add(JSONObject q) throws JSONException {
		String user = q.optString("userId", q.optString("id"));
		if (db.byId("users", user) == null)
			return obj("result", "1", "errmsg", "请先登录");
		String type = q.optString("type", "0");
		JSONObject card = type.equals("1") ? db.firstWhere("cards", "userId", user, "type", "1") : null;
		if (card == null)
			card = db.insert("cards", obj("userId", user, "type", type, "createTime", StandInServer.now()));
		for (String k : CARD)
			if (q.has(k))
				card.put(k, q.optString(k));
		card.put("qrcodeId", q.optString("qrcodeId", user));
		card.put("gender", q.optString("gender", card.optString("gender", "1")));
		String avatar = q.optString("cfileId", "0");
		card.put("cfileId", avatar.isEmpty() ? "0" : avatar);
		if (type.equals("1") && !avatar.equals("0") && !avatar.isEmpty())
			db.byId("users", user).put("headId_id", avatar);
		return obj("result", "0", "id", card.getString("id"));
	}

	/** A user's card of a type ("1" when none is sent); result "1" when there is none yet. */
	private JSONObject selfCard(JSONObject q) throws JSONException {
		String user = q.optString("userId", q.optString("id"));
		String type = q.optString("type", "1");
		List<JSONObject> cards = db.where("cards", "userId", user, "type", type);
		if (user.isEmpty() || cards.isEmpty())
			return obj("result", "1", "errmsg", "还没有名片");
		JSONObject c = cards.get(cards.size() - 1);
		JSONObject o = pick(c, CARD);
		o.put("result", "0");
		o.put("id", c.getString("id"));
		o.put("cfileId", c.optString("cfileId", "0"));
		o.put("gender", c.optString("gender", "1"));
		o.put("type", type);
		return o;
	}

	private JSONObject myCards(JSONObject q) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		String user = q.optString("id");
		for (JSONObject c : user.isEmpty() ? new ArrayList<JSONObject>() : db.where("cards", "userId", user)) {
			JSONObject o = pick(c, "username", "companyName", "mobilePhone", "type", "position");
			o.put("id", Long.parseLong(c.getString("id")));
			o.put("gender", StandInServer.num(c.optString("gender", "1")));
			o.put("cfileId", c.optString("cfileId", "0"));
			out.add(o);
		}
		out = StandInServer.page(out, q.optString("startNumber", "1"), q.optString("pageSize"));
		return obj("result", "0", "qrcodeList", arr(out));
	}

	private JSONObject delete(JSONObject q) throws JSONException {
		JSONObject c = db.byId("cards", q.optString("id"));
		if (c == null)
			return obj("result", "1", "errmsg", "名片不存在");
		db.all("cards").remove(c);
		db.all("receivedCards").removeAll(db.where("receivedCards", "cardId", c.getString("id")));
		return obj("result", "0");
	}

	private JSONObject received(JSONObject q) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : db.where("receivedCards", "userId", q.optString("userId"))) {
			JSONObject c = db.byId("cards", r.optString("cardId"));
			if (c != null && !q.optString("userId").isEmpty())
				out.add(pick(c, "id", "username", "position", "userId", "type"));
		}
		return obj("result", "0", "qrcodeList", arr(out));
	}

	/** Collects the cards (ids joined with commas) that the user has not got yet. */
	private JSONObject receiveAll(JSONObject q) throws JSONException {
		String user = q.optString("userId");
		if (db.byId("users", user) == null)
			return obj("result", "1", "errmsg", "请先登录");
		int n = 0;
		for (String id : q.optString("codeId").split(",")) {
			JSONObject c = db.byId("cards", id.trim());
			if (c == null || c.optString("userId").equals(user)
					|| db.firstWhere("receivedCards", "userId", user, "cardId", c.getString("id")) != null)
				continue;
			db.insert("receivedCards", obj("userId", user, "cardId", c.getString("id"), "createTime", StandInServer.now()));
			n++;
		}
		return obj("result", "0", "count", String.valueOf(n));
	}

	/**
	 * A scanned card QR (its fields and QRCODEID as qrcodeId). Without "region" the scanner receives
	 * the card: QRCODEID is a card id (CodeActivity) or the id of the user who made the card
	 * (ErweimadetailActivity), the name tells which card. With "region" the holder of the code
	 * (QRCODEID a user id) gets a stamp at the stand the scanner owns.
	 */
	private JSONObject receiveScanned(JSONObject q) throws JSONException {
		String user = q.optString("userId");
		String code = q.optString("qrcodeId");
		String name = q.optString("username");
		if (db.byId("users", user) == null)
			return obj("result", "1", "errmsg", "请先登录");
		if (q.has("region")) {
			JSONObject r = db.firstWhere("regions", "userId", user);
			if (r == null)
				return obj("result", "1", "errmsg", "您没有展位");
			if (db.byId("users", code) == null)
				return obj("result", "1", "errmsg", "二维码中的用户不存在");
			if (db.firstWhere("signatures", "userId", code, "regionId", r.getString("id")) == null) {
				JSONObject s = db.insert("signatures", obj("userId", code, "regionId", r.getString("id"), "type", "0",
						"createTime", StandInServer.now()));
				for (String k : new String[] { "username", "companyName", "mobilePhone", "position", "gender" })
					s.put(k, q.optString(k));
			}
			return obj("result", "0");
		}
		JSONObject c = db.firstWhere("cards", "id", code, "username", name);
		if (c == null)
			c = db.firstWhere("cards", "userId", code, "username", name);
		if (c == null)
			return obj("result", "1", "errmsg", "名片不存在");
		if (c.optString("userId").equals(user))
			return obj("result", "1", "errmsg", "这是您自己的名片");
		if (db.firstWhere("receivedCards", "userId", user, "cardId", c.getString("id")) == null)
			db.insert("receivedCards", obj("userId", user, "cardId", c.getString("id"), "createTime", StandInServer.now()));
		return obj("result", "0", "id", c.getString("id"));
	}

	/** Stamps visitors left at the stands (regions) the user owns, shown with the card scanned (or the visitor's own). */
	private JSONObject stampsAtMyStands(JSONObject q) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		String user = q.optString("id");
		for (JSONObject s : db.all("signatures")) {
			JSONObject r = db.byId("regions", s.optString("regionId"));
			if (user.isEmpty() || r == null || !r.optString("userId").equals(user))
				continue;
			JSONObject c = s.has("username") ? s : db.firstWhere("cards", "userId", s.optString("userId"), "type", "1");
			JSONObject visitor = db.byId("users", s.optString("userId"));
			if (c == null)
				c = pick(visitor == null ? new JSONObject() : visitor, "username");
			JSONObject o = pick(c, "username", "companyName", "mobilePhone", "position");
			o.put("type", s.optString("type", "0"));
			o.put("gender", c.optString("gender", "1"));
			out.add(o);
		}
		out = StandInServer.page(out, q.optString("startNumber", "1"), q.optString("pageSize"));
		return obj("result", "0", "objectList", arr(out));
	}

	private JSONObject myStamps(JSONObject q) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : db.where("signatures", "userId", q.optString("id"))) {
			JSONObject r = db.byId("regions", s.optString("regionId"));
			if (r != null && !q.optString("id").isEmpty())
				out.add(obj("companyName", r.optString("name"), "createTime", s.optString("createTime")));
		}
		return obj("result", "0", "objectList", arr(out));
	}
}
