package com.synerex.mobile.metting.json;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * JSON 服务器请求：把参数以 JSON 正文 POST 给服务器，或 GET 一个地址，返回应答正文。
 * HttpURLConnection follows the JVM proxy setting (http.proxyHost/http.proxyPort).
 */
public class ReqServer {

	/**
	 * POSTs params.toString() as a UTF-8 application/json body to url and returns the body of
	 * the answer.
	 */
	public static String _postJson(String url, JSONObject params) throws Exception {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		// This must come before getOutputStream, which throws for a connection not opened for
		// output.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		try {
			out.write(params.toString().getBytes("UTF-8"));
		} finally {
			// The body is closed before readBody, which then sends the request and waits for the
			// answer.
			out.close();
		}
		return readBody(conn);
	}

	/** GETs url and returns the body of the answer. */
	public static String _getJson(String url) throws Exception {
		return readBody(open(url));
	}

	/**
	 * Opens url, with an empty path written as "/" (the same address): through a proxy the URL is
	 * sent as written, and "http://host:12555" with no path then matches no server context.
	 */
	private static HttpURLConnection open(String url) throws Exception {
		URL u = new URL(url);
		if (u.getPath().isEmpty()) {
			u = new URL(u.getProtocol(), u.getHost(), u.getPort(),
					"/" + (u.getQuery() == null ? "" : "?" + u.getQuery()));
		}
		return (HttpURLConnection) u.openConnection();
	}

	private static String readBody(HttpURLConnection conn) throws Exception {
		// This throws for an HTTP error status (4xx/5xx), so callers get an exception rather than
		// the error body.
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			// The answer is decoded as UTF-8 whatever charset the server declares.
			return body.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
