/*
 * Builds form-encoded parameter strings and sends them as a POST body or a GET query, then reads
 * the whole response into a string. Both verbs go through open, which sets fixed timeouts and an
 * optional User-Agent. Both then go through read, which rejects a status of 400 or above before
 * reading the body. Every connection is disconnected in a finally block. A null charset means
 * UTF-8 for POST, while GET always encodes and decodes with UTF-8.
 */
package com.garvobex.utils.net;

import android.content.Context;

import com.garvobex.utils.AndroidUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * HTTP over HttpURLConnection. Parameters go form-encoded (POST) or in the query (GET); the body
 * comes back as text. A failed connection or a status of 400 and above throws.
 */
public class WebUtils {
	private static final String DEFAULT_CHARSET = "UTF-8";
	/**
	 * Values are milliseconds: 15 s to connect and 30 s to wait between reads.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	public static String doPost(String url, Map<String, String> params, String charset,
			String userAgent, Context context) throws IOException {
		charset = charset == null ? DEFAULT_CHARSET : charset;
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				append(query, entry.getKey(), entry.getValue(), charset);
			}
		}
		// Example: {a=1, b=x y} becomes a=1&b=x+y, in the map's iteration order.
		return post(url, query.toString(), charset, userAgent);
	}

	/** Each map adds its pairs in turn, so a name may repeat. */
	public static String doPost(String url, List<Map<String, String>> params, String charset,
			String userAgent, Context context) throws IOException {
		charset = charset == null ? DEFAULT_CHARSET : charset;
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map<String, String> map : params) {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					append(query, entry.getKey(), entry.getValue(), charset);
				}
			}
		}
		return post(url, query.toString(), charset, userAgent);
	}

	public static String doGet(String url, Map<String, String> params, String userAgent)
			throws IOException {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				append(query, entry.getKey(), entry.getValue(), DEFAULT_CHARSET);
			}
		}
		if (query.length() > 0)
			url = url + (url.contains("?") ? "&" : "?") + query;
		HttpURLConnection conn = open(url, "GET", userAgent);
		try {
			return read(conn, DEFAULT_CHARSET);
		} finally {
			conn.disconnect();
		}
	}

	/** Records the byte range of url that is saved, start and size, as "start-size". */
	public static void saveStream(Context context, String url, long start, long size) {
		// Stored in the shared preferences with the URL itself as the key, so a later save for the
		// same URL replaces it.
		AndroidUtils.saveStringByKey(context, url, start + "-" + size);
	}

	private static void append(StringBuilder query, String key, String value, String charset)
			throws IOException {
		// A null key drops the whole pair, while a null value is sent as an empty string, giving
		// k=.
		if (key == null)
			return;
		// The separator goes before every pair except the first.
		if (query.length() > 0)
			query.append('&');
		query.append(URLEncoder.encode(key, charset)).append('=')
				.append(URLEncoder.encode(value == null ? "" : value, charset));
	}

	private static String post(String url, String body, String charset, String userAgent)
			throws IOException {
		HttpURLConnection conn = open(url, "POST", userAgent);
		try {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=" + charset);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes(charset));
			// The body must be written and closed before read, because asking for the response
			// code completes the request.
			out.close();
			return read(conn, charset);
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url, String method, String userAgent)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		if (userAgent != null && userAgent.length() > 0)
			conn.setRequestProperty("User-Agent", userAgent);
		return conn;
	}

	private static String read(HttpURLConnection conn, String charset) throws IOException {
		int code = conn.getResponseCode();
		// Error statuses throw with the code and URL, so callers never receive an error body.
		if (code >= 400)
			throw new IOException("HTTP " + code + " " + conn.getURL());
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Bytes are collected first and decoded once, so a multi-byte character split across
			// two reads stays intact.
			return out.toString(charset);
		} finally {
			in.close();
		}
	}
}
