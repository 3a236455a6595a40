package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's real server, which cannot be had. One loopback HTTP server answers both the
 * JSON API (port 12555 of the hosts the app names) and the file server (port 8082), reached through the
 * JVM's proxy setting or called directly. Records live in memory, loaded from a JSON data file whose
 * top-level keys are collections (arrays of records with an "id"); every answer is computed from them
 * and from what the app wrote. A string value "@+3d 09:00" in the data file stands for a time relative
 * to the load (3 days from now at 09:00), so past/current/future events stay so.
 */
public class StandInServer {

	static final String[] HOSTS = { "203.0.113.10", "203.0.113.47", "203.0.113.1" };
	static final Pattern RELATIVE_TIME = Pattern.compile("@([+-]?\\d+)d(?: (\\d\\d:\\d\\d(?::\\d\\d)?))?");

	final Map<String, List<JSONObject>> data = new HashMap<String, List<JSONObject>>();
	/** File contents by file id. */
	final Map<String, byte[]> fileBytes = new HashMap<String, byte[]>();
	/** Captchas by mobile/e-mail: code, expiry (ms), type. */
	final Map<String, String[]> captchas = new HashMap<String, String[]>();
	final Random random = new Random();

	private final UserService users = new UserService(this);
	private final ConferenceService conferences = new ConferenceService(this);
	private final MemberService members = new MemberService(this);
	private final CardService cards = new CardService(this);
	private final ContentService contents = new ContentService(this);
	private HttpServer server;
	private ExecutorService executor;

	public StandInServer(File dataFile) throws IOException {
		this(new FileInputStream(dataFile));
	}

	/** Loads the records from a JSON data text (the stream is read whole and closed). */
	public StandInServer(InputStream in) throws IOException {
		String text;
		try {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
		try {
			JSONObject root = new JSONObject(text);
			Iterator<String> keys = root.keys();
			while (keys.hasNext()) {
				String name = keys.next();
				JSONArray arr = root.optJSONArray(name);
				if (arr == null)
					continue;
				List<JSONObject> list = all(name);
				for (int i = 0; i < arr.length(); i++)
					list.add((JSONObject) resolveTimes(arr.getJSONObject(i)));
			}
			for (JSONObject f : all("files"))
				loadFile(f);
		} catch (JSONException e) {
			throw new IOException("bad data file: " + e.getMessage(), e);
		}
	}

	/** Binds 127.0.0.1 on the port (0 = any free one) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null)
			server.stop(0);
		if (executor != null)
			executor.shutdownNow();
		server = null;
	}

	/** The last captcha issued to that mobile number or e-mail (stands for reading the SMS), or null. */
	public synchronized String captchaFor(String account) {
		String[] c = captchas.get(account);
		return c == null ? null : c[0];
	}

	/** Test aid: a copy of one record, or null. */
	public synchronized JSONObject record(String collection, String id) {
		JSONObject r = byId(collection, id);
		return r == null ? null : copy(r);
	}

	/** Test aid: a copy of a whole collection (users, signups, cards, favourites ...). */
	public synchronized JSONArray records(String collection) {
		JSONArray arr = new JSONArray();
		for (JSONObject r : all(collection))
			arr.put(copy(r));
		return arr;
	}

	public static void main(String[] args) throws Exception {
		File file = new File(args.length > 0 ? args[0] : "stubs/server/standin/sample-data.json");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 12555;
		StandInServer s = new StandInServer(file);
		System.out.println(s.start(port));
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			int port = uri.getPort();
			if (host == null) { // relative URI: the Host header may still name one of the app's hosts
				String h = ex.getRequestHeaders().getFirst("Host");
				if (h != null && h.indexOf(':') > 0 && Arrays.asList(HOSTS).contains(h.substring(0, h.indexOf(':')))) {
					host = h.substring(0, h.indexOf(':'));
					port = Integer.parseInt(h.substring(h.indexOf(':') + 1));
				}
			}
			boolean direct = host == null;
			if (!direct && !Arrays.asList(HOSTS).contains(host)) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String path = uri.getRawPath() == null ? "" : uri.getRawPath();
			Map<String, String> query = parseQuery(uri.getRawQuery());
			if ((direct || port == 12555) && (path.isEmpty() || path.equals("/")) && ex.getRequestMethod().equals("POST"))
				api(ex);
			else if (direct || port == 8082)
				files(ex, path, query);
			else
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void api(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JSONObject q;
		try {
			q = new JSONObject(body);
		} catch (JSONException e) {
			sendJson(ex, 400, error("请求不是JSON对象"));
			return;
		}
		String call = q.optString("service_Type") + "." + q.optString("service_Method");
		JSONObject answer;
		try {
			synchronized (this) {
				answer = users.call(call, q);
				if (answer == null)
					answer = conferences.call(call, q);
				if (answer == null)
					answer = members.call(call, q);
				if (answer == null)
					answer = cards.call(call, q);
				if (answer == null)
					answer = contents.call(call, q);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		System.out.println("[standin] " + call + (answer == null ? " unknown" : ""));
		if (answer == null)
			sendJson(ex, 404, error("未知服务 " + call));
		else
			sendJson(ex, 200, answer);
	}

	private void files(HttpExchange ex, String path, Map<String, String> query) throws IOException, JSONException {
		byte[] bytes = null;
		JSONObject f = null;
		synchronized (this) {
			if (path.equals("/rest/download/show.html")) {
				f = byId("files", query.get("id"));
			} else if (path.startsWith("/temp/")) {
				String name = URLDecoder.decode(path.substring(6), "UTF-8");
				f = first(all("files"), "name", name);
			} else if (path.equals("/rest/upload/fileupload.html") && ex.getRequestMethod().equals("POST")) {
				sendJson(ex, 200, upload(ex));
				return;
			} else if (path.equals("/dynamic/illustration/getByTypeTargetId.html")) {
				JSONObject c = "1".equals(query.get("type")) ? byId("conferences", query.get("targetId")) : null;
				if (c != null) {
					send(ex, 200, "text/html; charset=utf-8", illustration(c).getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			if (f != null)
				bytes = fileBytes.get(f.getString("id"));
		}
		if (bytes == null)
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, contentType(f.optString("originalName", f.optString("name"))), bytes);
	}

	/** Takes the multipart part named "file" and stores it as a new file record. */
	private JSONObject upload(HttpExchange ex) throws IOException, JSONException {
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		Matcher m = ct == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
		if (m == null || !m.find())
			return obj("result", "1", "errmsg", "不是multipart请求");
		byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2; // past the delimiter and its CRLF
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				Matcher fname = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				if (name.find() && name.group(1).equals("file")) {
					String original = fname.find() ? fname.group(1) : "upload.jpg";
					original = original.substring(original.lastIndexOf('/') + 1);
					byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
					JSONObject f = insert("files", obj("originalName", original, "type", fileType(original),
							"category", "1", "createTime", now()));
					f.put("name", "u" + f.getString("id") + ext(original));
					f.put("fileSize", String.valueOf(content.length));
					fileBytes.put(f.getString("id"), content);
					return obj("result", "0", "cfileId", f.getString("id"));
				}
			}
			pos = next;
		}
		return obj("result", "1", "errmsg", "没有名为file的部分");
	}

	private String illustration(JSONObject c) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(esc(c.optString("name"))).append("</title></head><body><h1>").append(esc(c.optString("name")))
				.append("</h1><p>时间：").append(esc(cut16(c.optString("starttime")))).append(" — ")
				.append(esc(cut16(c.optString("endtime")))).append("</p><p>地点：").append(esc(c.optString("address")))
				.append("</p><p>主办：").append(esc(c.optString("sponsor"))).append("</p>");
		if (!c.optString("logoId", "0").equals("0") && !c.optString("logoId").isEmpty())
			b.append("<img src=\"/rest/download/show.html?id=").append(esc(c.optString("logoId"))).append("\">");
		return b.append("<div>").append(esc(c.optString("conferencesDesc"))).append("</div></body></html>").toString();
	}

	private static void sendJson(HttpExchange ex, int status, JSONObject o) throws IOException {
		send(ex, status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	// ---- data loading ----

	private Object resolveTimes(Object v) throws JSONException {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			for (String k : keys(o))
				o.put(k, resolveTimes(o.get(k)));
		} else if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			for (int i = 0; i < a.length(); i++)
				a.put(i, resolveTimes(a.get(i)));
		} else if (v instanceof String) {
			Matcher m = RELATIVE_TIME.matcher((String) v);
			if (m.matches()) {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
				String time = m.group(2) == null ? "09:00:00" : m.group(2).length() == 5 ? m.group(2) + ":00" : m.group(2);
				return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime()) + " " + time;
			}
		}
		return v;
	}

	/** Gives a file record its bytes: its "content" text, or a solid-colour PNG for an image. */
	private void loadFile(JSONObject f) throws JSONException {
		String name = f.optString("originalName", f.optString("name"));
		byte[] bytes;
		if (f.has("content"))
			bytes = f.getString("content").getBytes(StandardCharsets.UTF_8);
		else if (f.has("color") || fileType(name).equals("1"))
			bytes = png(f.optString("color", "#888888"), f.optInt("width", 120), f.optInt("height", 120));
		else
			bytes = new byte[0];
		fileBytes.put(f.getString("id"), bytes);
		if (!f.has("type"))
			f.put("type", fileType(name));
		if (!f.has("fileSize"))
			f.put("fileSize", String.valueOf(bytes.length));
	}

	private static byte[] png(String color, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(Color.decode(color));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	// ---- record helpers for the services ----

	List<JSONObject> all(String collection) {
		List<JSONObject> list = data.get(collection);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			data.put(collection, list);
		}
		return list;
	}

	JSONObject byId(String collection, String id) {
		return id == null ? null : first(all(collection), "id", id);
	}

	static JSONObject first(Collection<JSONObject> list, String key, String value) {
		for (JSONObject o : list)
			if (o.optString(key).equals(value))
				return o;
		return null;
	}

	/** Records whose fields equal the given key/value pairs. */
	List<JSONObject> where(String collection, String... keyValues) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : all(collection)) {
			boolean ok = true;
			for (int i = 0; i < keyValues.length && ok; i += 2)
				ok = o.optString(keyValues[i]).equals(keyValues[i + 1]);
			if (ok)
				out.add(o);
		}
		return out;
	}

	JSONObject firstWhere(String collection, String... keyValues) {
		List<JSONObject> l = where(collection, keyValues);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Adds a record with the next free numeric id. */
	JSONObject insert(String collection, JSONObject rec) throws JSONException {
		long max = 0;
		for (JSONObject o : all(collection)) {
			try {
				max = Math.max(max, Long.parseLong(o.optString("id")));
			} catch (NumberFormatException e) {
				// ids that are not numbers do not count
			}
		}
		rec.put("id", String.valueOf(max + 1));
		all(collection).add(rec);
		return rec;
	}

	/** The user id a request names; when it names none, the user who last logged in from its device. */
	String requestUser(JSONObject q, String key) {
		String id = q.optString(key);
		if (id.isEmpty() || id.equals("0")) {
			String token = q.optString("deviceToken", q.optString("device_token"));
			JSONObject u = token.isEmpty() ? null : firstWhere("users", "deviceToken", token);
			id = u == null ? "" : u.optString("id");
		}
		return id;
	}

	String newCode(int digits) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < digits; i++)
			b.append(random.nextInt(10));
		return b.toString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	static Date date(String s) {
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(f, Locale.US).parse(s);
			} catch (ParseException e) {
				// next format
			}
		}
		return null;
	}

	static String cut16(String s) {
		return s.length() > 16 ? s.substring(0, 16) : s;
	}

	/** A page of a list: page number (1, 2 ...) and page size as the request strings give them. */
	static <T> List<T> page(List<T> list, String pageNo, String pageSize) {
		int p, n;
		try {
			p = Math.max(1, Integer.parseInt(pageNo.trim()));
			n = Integer.parseInt(pageSize.trim());
		} catch (NumberFormatException e) {
			return list;
		}
		if (n <= 0)
			return list;
		int from = Math.min(list.size(), (p - 1) * n);
		return list.subList(from, Math.min(list.size(), from + n));
	}

	/** A JSON object from key/value pairs; values are written as strings except JSON values. */
	static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			o.put((String) kv[i], v instanceof JSONArray || v instanceof JSONObject ? v : String.valueOf(v));
		}
		return o;
	}

	/** Copies the named fields of a record, each as a string ("" when the record has none). */
	static JSONObject pick(JSONObject src, String... names) throws JSONException {
		JSONObject o = new JSONObject();
		for (String n : names)
			o.put(n, src.optString(n));
		return o;
	}

	static JSONArray arr(Collection<JSONObject> list) {
		JSONArray a = new JSONArray();
		for (JSONObject o : list)
			a.put(o);
		return a;
	}

	static JSONObject error(String msg) {
		try {
			return obj("result", "1", "errmsg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A numeric id for the fields the client reads with getLong ("" or missing becomes 0). */
	static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static List<String> keys(JSONObject o) {
		List<String> l = new ArrayList<String>();
		Iterator<String> it = o.keys();
		while (it.hasNext())
			l.add(it.next());
		return l;
	}

	static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** File kind the client's adapters switch on: "0" document, "1" picture, "2" video. */
	static String fileType(String name) {
		String e = ext(name).toLowerCase(Locale.US);
		if (Arrays.asList(".jpg", ".jpeg", ".png", ".gif", ".bmp").contains(e))
			return "1";
		if (Arrays.asList(".mp4", ".3gp", ".avi", ".mov", ".flv", ".m3u8", ".rmvb", ".wmv").contains(e))
			return "2";
		return "0";
	}

	static String ext(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	private static String contentType(String name) {
		Map<String, String> types = new LinkedHashMap<String, String>();
		types.put(".png", "image/png");
		types.put(".jpg", "image/jpeg");
		types.put(".jpeg", "image/jpeg");
		types.put(".gif", "image/gif");
		types.put(".pdf", "application/pdf");
		types.put(".doc", "application/msword");
		types.put(".xls", "application/vnd.ms-excel");
		types.put(".ppt", "application/vnd.ms-powerpoint");
		types.put(".mp4", "video/mp4");
		types.put(".txt", "text/plain; charset=utf-8");
		String t = types.get(ext(name).toLowerCase(Locale.US));
		return t == null ? "application/octet-stream" : t;
	}

	private static Map<String, String> parseQuery(String raw) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null)
			for (String p : raw.split("&")) {
				int eq = p.indexOf('=');
				if (eq > 0)
					m.put(URLDecoder.decode(p.substring(0, eq), "UTF-8"), URLDecoder.decode(p.substring(eq + 1), "UTF-8"));
			}
		return m;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
