/*
 * Stand-in for the shop's API server (test support, not product code). A small HTTP server on
 * 127.0.0.1 that does the shop's work from shopserver/data.json and keeps orders in memory.
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the app's form posts (base + path) with {"state":"1","message":"","data":...} or
 * {"state":"0","message":"..."}.
 */
public class ShopServer {
	private static final String[][] REQUIRED = { { "name", "姓名" }, { "phone", "电话" },
			{ "city_id", "城市" }, { "fee", "运费" }, { "tags_id", "规格" }, { "product_id", "商品" },
			{ "payment_type", "支付方式" }, { "address", "地址" } };

	private final HttpServer http;
	private JSONArray products, cities;
	private JSONObject fees;
	private String notice;
	/** Orders, oldest first. */
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private int seq;

	/** A refused request: its message goes back as {"state":"0"}. */
	private static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}

		Fail(String message) {
			this(200, message);
		}
	}

	private ShopServer(int port) throws Exception {
		System.setProperty("java.awt.headless", "true");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String text;
		try (InputStream in = ShopServer.class.getResourceAsStream("/shopserver/data.json")) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		JSONObject data = new JSONObject(text.replace("{base}", baseUrl()));
		products = data.getJSONArray("products");
		long now = System.currentTimeMillis() / 1000;
		for (int i = 0; i < products.length(); i++) {
			JSONObject p = products.getJSONObject(i);
			p.put("remaining_time", String.valueOf(now + p.getLong("remaining_seconds")));
			p.remove("remaining_seconds");
		}
		cities = data.getJSONArray("cities");
		fees = data.getJSONObject("fees");
		notice = data.getString("notice");
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on 127.0.0.1; port 0 takes any free port. */
	public static ShopServer start(int port) {
		try {
			return new ShopServer(port);
		} catch (Exception e) {
			throw new IllegalStateException("shop server failed to start", e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT/" */
	public String baseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("shop server at " + s.baseUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		form(ex.getRequestURI().getRawQuery(), p);
		form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		String path = ex.getRequestURI().getPath().substring(1);
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			if (path.matches("image/\\d+\\.png")) {
				body = png(Integer.parseInt(path.substring(6, path.length() - 4)));
				type = "image/png";
			} else {
				body = new JSONObject().put("state", "1").put("message", "")
						.put("data", answer(path, p)).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = e instanceof Fail ? ((Fail) e).code : 500;
			String msg = e instanceof Fail ? e.getMessage() : "服务器错误：" + e;
			body = ("{\"state\":\"0\",\"message\":" + JSONObject.quote(msg) + "}")
					.getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Adds the pairs of an x-www-form-urlencoded (UTF-8) string to p. */
	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Does the work of one path and returns its "data". */
	private synchronized Object answer(String path, Map<String, String> p) throws Exception {
		switch (path) {
		case "product/list":
			return products;
		case "city/list":
			return cities;
		case "notice":
			return notice;
		case "fee/list":
			return feeList(p.get("city_id"));
		case "order/commit":
			return commit(p);
		case "order/query": {
			JSONArray list = new JSONArray();
			for (int i = orders.size() - 1; i >= 0; i--) {
				JSONObject c = orders.get(i).getJSONObject("client");
				if (c.getString("name").equals(p.get("name")) && c.getString("phone").equals(p.get("phone")))
					list.put(orders.get(i));
			}
			return list;
		}
		case "order/refund":
			return apply(find("id", p.get("order_id")), 5, "退货申请已提交");
		case "order/exchange":
			return apply(find("id", p.get("order_id")), 6, "换货申请已提交");
		case "notify":
			return apply(find("order_number", p.get("order_number")), 1, "已付款");
		case "logistic": {
			JSONObject o = find("id", p.get("order_id"));
			return new JSONObject().put("id", o.get("id")).put("order_number", o.get("order_number"))
					.put("logistic_number", o.get("logistic_number")).put("fee", o.get("fee"))
					.put("status", o.get("logistic_status")).put("logistic", o.get("logistic"));
		}
		default:
			throw new Fail(404, "接口不存在：" + path);
		}
	}

	/** Fees of one city in payment id order 1, 2, 3. */
	private JSONArray feeList(String cityId) throws Exception {
		JSONObject byPayment = fees.optJSONObject(String.valueOf(cityId));
		if (byPayment == null)
			throw new Fail("城市不存在");
		JSONArray list = new JSONArray();
		for (String pay : new String[] { "1", "2", "3" })
			list.put(new JSONObject().put("id", cityId + pay).put("city", cityId).put("payment_id", pay)
					.put("fee", byPayment.getString(pay)));
		return list;
	}

	private JSONObject commit(Map<String, String> p) throws Exception {
		for (String[] r : REQUIRED) {
			String v = p.get(r[0]);
			if (v == null || v.trim().isEmpty())
				throw new Fail("缺少" + r[1]);
		}
		JSONObject product = byId(products, p.get("product_id"));
		if (product == null)
			throw new Fail("商品不存在");
		JSONObject city = byId(cities, p.get("city_id"));
		if (city == null)
			throw new Fail("城市不存在");
		if (!fees.getJSONObject(p.get("city_id")).has(p.get("payment_type")))
			throw new Fail("支付方式不存在");
		JSONArray tags = new JSONArray();
		for (String tagId : p.get("tags_id").split("\\|")) {
			JSONObject tag = null;
			JSONArray catalogs = product.getJSONArray("catalogs");
			for (int i = 0; i < catalogs.length() && tag == null; i++)
				tag = byId(catalogs.getJSONObject(i).getJSONArray("tags"), tagId);
			if (tag == null)
				throw new Fail("规格不存在：" + tagId);
			tags.put(tag);
		}
		product.put("order_count", product.getInt("order_count") + 1);
		int id = ++seq;
		String number = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", id);
		JSONObject step = new JSONObject().put("desc", "订单已提交").put("created_at", now());
		JSONObject order = new JSONObject().put("id", id).put("order_number", number)
				.put("notify_url", baseUrl() + "notify?order_number=" + number).put("payment_status", 0)
				.put("created_at", now()).put("fee", p.get("fee"))
				.put("client", new JSONObject().put("name", p.get("name")).put("phone", p.get("phone"))
						.put("address", p.get("address")).put("city", city.getString("name")))
				.put("product", new JSONObject(product.toString())).put("tags", tags)
				.put("logistic_number", String.format("SF%010d", 7300000000L + id))
				.put("logistic_status", "待发货").put("logistic",
						new JSONObject().put("provider", "顺丰速运").put("detail", new JSONArray().put(step)));
		orders.add(order);
		return order;
	}

	/** Sets payment_status and puts a new step first in logistic.detail (newest first). */
	private JSONObject apply(JSONObject order, int status, String desc) throws Exception {
		order.put("payment_status", status);
		JSONObject logistic = order.getJSONObject("logistic");
		JSONArray old = logistic.getJSONArray("detail");
		JSONArray detail = new JSONArray().put(new JSONObject().put("desc", desc).put("created_at", now()));
		for (int i = 0; i < old.length(); i++)
			detail.put(old.get(i));
		logistic.put("detail", detail);
		return order;
	}

	private JSONObject find(String key, String value) throws Exception {
		for (JSONObject o : orders)
			if (o.getString(key).equals(value))
				return o;
		throw new Fail("订单不存在");
	}

	private static JSONObject byId(JSONArray list, String id) throws Exception {
		for (int i = 0; i < list.length(); i++)
			if (list.getJSONObject(i).getString("id").equals(id))
				return list.getJSONObject(i);
		return null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A 320x320 PNG in one colour chosen by n. */
	private static byte[] png(int n) throws IOException {
		BufferedImage img = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((n * 0.137f) % 1f, 0.55f, 0.9f);
		for (int y = 0; y < 320; y++)
			for (int x = 0; x < 320; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
