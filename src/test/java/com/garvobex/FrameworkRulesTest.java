/*
 * Robolectric tests that pin down framework behaviour the shop depends on. They cover how JsonMode
 * reads numbers, key order and nesting, and how answers whose state is not 1 become a
 * BaseException carrying the server's message. They check how WebUtils encodes forms and reports
 * server errors against a local HttpServer, and the restart flags kept for each activity. The rest
 * check date labels, object-to-JSON conversion, city where-clauses, image download without a disk
 * cache, spinner drawing and slide-back.
 */
package com.garvobex;

import static org.junit.Assert.assertEquals;
import static com.privarex.freedeliver.ShopTestSupport.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.garvobex.data.DaoCity;
import com.garvobex.data.MCity;
import com.garvobex.framwork.SLApplication;
import com.garvobex.utils.AndroidUtils;
import com.garvobex.utils.BaseModle;
import com.garvobex.utils.DateUtil;
import com.garvobex.utils.Md5Util;
import com.garvobex.utils.ToStringUtils;
import com.garvobex.utils.bitmaputils.ImageFetcher;
import com.garvobex.utils.net.BaseException;
import com.garvobex.utils.net.JsonMode;
import com.garvobex.utils.net.WebUtils;
import com.garvobex.widget.MySpinner;
import com.garvobex.widget.SildingFinishLinearLayout;
import com.privarex.freedeliver.MainActivity;
import com.privarex.freedeliver.api.mode.MProdect;
import com.privarex.freedeliver.api.mode.RespLogistic;
import com.privarex.freedeliver.ui.CityActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/** The framework's rules the app rests on: JSON reading, answers, form posting, restart flags. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {

	@Test
	public void jsonReadsObjectsAsJsonModeAndKeepsWholeNumbers() throws Exception {
		JsonMode json = new JsonMode("{\"b\":3,\"a\":\"x\\\"y\\u4e2d\",\"big\":3000000000,"
				+ "\"f\":3.5,\"list\":[{\"k\":1},\"s\",[2]],\"none\":null}");
		// Whole numbers come back as Integer, or as Long once they exceed int range, as 3000000000
		// does.
		assertEquals(Integer.valueOf(3), json.opt("b"));
		assertEquals(Long.valueOf(3000000000L), json.opt("big"));
		assertEquals("3.5", json.optString("f"));
		assertEquals("x\"y中", json.optString("a"));
		// names() keeps the order of the source text, so b comes first.
		assertEquals("b", json.names().getString(0));
		JSONArray list = json.optJSONArray("list");
		// Objects inside arrays become JsonMode too, while nested arrays stay JSONArray.
		assertEquals("1", ((JsonMode) list.get(0)).optString("k"));
		assertEquals("s", list.get(1));
		assertTrue(list.get(2) instanceof JSONArray);
		assertEquals("x", json.optString("missing", "x"));
		try {
			new JsonMode("[1,2]");
			fail("an array is no object");
		} catch (Exception expected) {
		}
		try {
			new JsonMode("{\"a\" 1}");
			fail("no separator");
		} catch (Exception expected) {
		}

		// An integer count and a numeric price string are read; in the next case a count of 3.0
		// gives 0 and the price "x" gives 0.0.
		assertEquals(3, new MProdect("{\"order_count\":3,\"price\":\"12.50\"}").order_count);
		MProdect fraction = new MProdect("{\"order_count\":3.0,\"price\":\"x\"}");
		assertEquals(0, fraction.order_count);
		assertEquals(0.0, fraction.price, 0);
	}

	@Test
	public void answersOtherThanStateOneBecomeTheirMessage() throws Exception {
		RespLogistic ok = new RespLogistic();
		// A numeric state 1 counts as success just like "1", and the provider and detail of the
		// nested logistic object land on the record itself.
		ok.create("{\"state\":1,\"data\":{\"logistic_number\":\"SF1\","
				+ "\"logistic\":{\"provider\":\"P\",\"detail\":[{\"desc\":\"d\"}]}}}");
		assertEquals("SF1", ok.data.logistic_number);
		assertEquals("P", ok.data.provider);
		assertEquals("d", ok.data.detail.get(0).desc);
		// A string payload comes back unchanged through getResult.
		assertEquals("<p>x</p>", answer("{\"state\":\"1\",\"data\":\"<p>x</p>\"}").getResult());

		// With state 0 the escaped message is unescaped and cut at the @, and an error object's
		// message wins over the top one; state 2 keeps "a@b" whole; an empty body throws with a
		// null message.
		assertRefused("{\"state\":\"0\",\"message\":\"\\\\u8ba2\\\\u5355@E1\"}", "订单");
		assertRefused("{\"state\":\"0\",\"message\":\"m\",\"error\":{\"code\":\"9\","
				+ "\"message\":\"bad\"}}", "bad");
		assertRefused("{\"state\":\"2\",\"message\":\"a@b\"}", "a@b");
		assertRefused("", null);
	}

	private static RespLogistic answer(String json) throws Exception {
		RespLogistic resp = new RespLogistic();
		resp.create(json);
		return resp;
	}

	/**
	 * Passes only when create throws a BaseException with exactly that message; success fails the
	 * test, and any other exception propagates.
	 */
	private static void assertRefused(String json, String message) throws Exception {
		try {
			answer(json);
			fail(json);
		} catch (BaseException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void webUtilsPostsFormsAndGetsQueriesAndThrowsOnFailure() throws Exception {
		final List<String> seen = new ArrayList<String>();
		// Port 0 lets the system pick a free port, which is read back to build url.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Each request is logged as method, raw query, body, user agent and content type, so
			// one string comparison checks all five.
			seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
					+ " " + body + " " + exchange.getRequestHeaders().getFirst("User-Agent") + " "
					+ exchange.getRequestHeaders().getFirst("Content-Type"));
			byte[] answer = "答复".getBytes(StandardCharsets.UTF_8);
			// Only the /fail path answers with status 500.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail")
					? 500 : 200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			Map<String, String> form = new TreeMap<String, String>();
			form.put("name", "张 三");
			form.put("a&b", "1=2");
			assertEquals("答复", WebUtils.doPost(url, form, null, "UA/1", SLApplication.application));
			// The TreeMap sorts keys, so a&b comes before name; values are form-encoded in UTF-8
			// with spaces as +, and a POST has a null query.
			assertEquals("POST null a%26b=1%3D2&name=%E5%BC%A0+%E4%B8%89 UA/1 "
					+ "application/x-www-form-urlencoded;charset=UTF-8", seen.get(0));

			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (String id : new String[] { "5", "9" }) {
				Map<String, String> pair = new HashMap<String, String>();
				pair.put("tag", id);
				list.add(pair);
			}
			WebUtils.doPost(url, list, null, "UA/1", SLApplication.application);
			// A list of maps posts its repeated keys in list order.
			assertTrue(seen.get(1), seen.get(1).startsWith("POST null tag=5&tag=9 "));

			WebUtils.doGet(url, form, "UA/2");
			// A GET carries the form in the query and has an empty body, hence the two spaces
			// before the user agent.
			assertTrue(seen.get(2), seen.get(2)
					.startsWith("GET a%26b=1%3D2&name=%E5%BC%A0+%E4%B8%89  UA/2"));
			try {
				// A 500 status throws IOException instead of returning the body.
				WebUtils.doPost(url + "fail", form, null, "UA/1", SLApplication.application);
				fail("a server error throws");
			} catch (IOException expected) {
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void restartFlagStandsWhileAnActivityIsOpenAndReentryFromOutsideClearsAll() {
		// Restart keys are the MD5 of each activity's class name.
		String city = Md5Util.makeMd5Sum(CityActivity.class.getName().getBytes());
		String main = Md5Util.makeMd5Sum(MainActivity.class.getName().getBytes());
		ActivityController<CityActivity> first = Robolectric.buildActivity(CityActivity.class)
				.create();
		// Creating an activity sets its flag, and finishing it clears the flag.
		assertTrue(AndroidUtils.getBooleanByRestartKey(SLApplication.application, city));
		first.get().finish();
		assertFalse(AndroidUtils.getBooleanByRestartKey(SLApplication.application, city));

		Robolectric.buildActivity(CityActivity.class).create();
		Robolectric.buildActivity(MainActivity.class).create();
		// The null-keyed boolean extra marks an entry from inside the app, which leaves the main
		// flag standing; the plain create that follows clears both flags, the new activity's
		// included.
		Robolectric.buildActivity(CityActivity.class,
				new Intent().putExtra((String) null, true)).create();
		assertTrue("opened from inside the app", AndroidUtils
				.getBooleanByRestartKey(SLApplication.application, main));
		Robolectric.buildActivity(CityActivity.class).create();
		assertFalse(AndroidUtils.getBooleanByRestartKey(SLApplication.application, main));
		assertFalse(AndroidUtils.getBooleanByRestartKey(SLApplication.application, city));
	}

	@Test
	public void dateLabelsNameYesterdayAndNotTomorrow() {
		TimeZone zone = TimeZone.getDefault();
		// The zone is fixed to GMT+8 and restored afterwards, so the day boundary does not depend
		// on the machine's zone.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		try {
			long day = 24 * 3600 * 1000L;
			String yesterday = DateUtil.date2String10(new Date(System.currentTimeMillis() - day));
			String tomorrow = DateUtil.date2String10(new Date(System.currentTimeMillis() + day));
			// getDateIndex gives the comma-split yesterday label for a date one day back, and
			// never for a date one day ahead.
			assertEquals("昨,天", DateUtil.getDateIndex(yesterday));
			assertNotEquals("昨,天", DateUtil.getDateIndex(tomorrow));
			assertTrue(DateUtil.getMonthDay(yesterday).startsWith("昨天"));
			assertTrue(DateUtil.getHulaMonthDay(yesterday).startsWith("昨天"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** A model with a number and a flag. */
	public static class Counted extends BaseModle {
		private static final long serialVersionUID = 1L;
		private int count = 3;
		private boolean open = true;

		public int getCount() {
			return count;
		}

		public boolean getOpen() {
			return open;
		}
	}

	@Test
	public void objectsBecomeJsonWithNumbersAndFlags() throws Exception {
		// The int and the boolean both appear under the keys count and open with their values.
		JSONObject json = new JSONObject(ToStringUtils.objToJsonString(new Counted()));
		assertEquals(3, json.getInt("count"));
		assertTrue(json.getBoolean("open"));
	}

	/**
	 * Counts the rows a raw query returns, closing the cursor even if counting throws.
	 */
	private static int count(DaoCity dao, String sql) {
		Cursor c = dao.getDb().rawQuery(sql, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void whereClausesSkipEmptyValues() {
		DaoCity dao = DaoCity.getDao();
		MCity city = new MCity();
		city.code = "330100";
		city.province = "浙江";
		city.city = "杭州";
		city.quhao = "0571";
		dao.insertOrUpdate(city, false);
		// An empty province is not used as a filter, so the single stored city comes back.
		assertEquals(1, dao.getCitysByProvince("").size());
		// selection drops pairs whose value is empty and brings its own where, while orselection
		// needs one written in front of it.
		assertEquals(1, count(dao, "select * from _city"
				+ dao.selection("province", "浙江", "city", "", "quhao", "")));
		assertEquals(1, count(dao, "select * from _city where "
				+ dao.orselection("province", "浙江", "city", "")));
	}

	@Test
	public void imagesFailWithoutADiskCache() throws Exception {
		// A plain file named http in the cache directory leaves no room for the disk cache, and
		// the download then returns null.
		assertTrue(new File(SLApplication.application.getCacheDir(), "http").createNewFile());
		ImageFetcher fetcher = ImageFetcher.getImageWorkerInstance(SLApplication.application, 100);
		assertNull(fetcher.downloadBitmap(SLApplication.application, "http://127.0.0.1:9/a.png"));
	}

	@Test
	public void spinnerDrawsItsTextWithoutABackground() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(activity);
		MySpinner spinner = new MySpinner(activity);
		parent.addView(spinner, 200, 40);
		activity.setContentView(parent);
		spinner.setText("全部");
		parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		parent.layout(0, 0, 200, 40);
		final List<String> drawn = new ArrayList<String>();
		// The canvas records every drawText call, so the list shows all the text that was drawn:
		// only the spinner's text.
		parent.draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		assertEquals(Arrays.asList("全部"), drawn);
	}

	@Test
	public void slideTakenOverByAParentGoesBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SildingFinishLinearLayout layout = new SildingFinishLinearLayout(activity);
		activity.setContentView(layout);
		layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 480, 800);
		layout.setTouchView(layout);
		// A drag from x 5 to 205 in steps of 40 moves the content right, which shows as a negative
		// scrollX.
		layout.onTouch(layout, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 400, 0));
		for (int x = 45; x <= 205; x += 40)
			layout.onTouch(layout, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 400, 0));
		assertTrue(layout.getScrollX() < 0);
		// A cancel, as when a parent takes over the gesture, makes the layout scroll back; after a
		// second of idle time and a computeScroll it rests at 0.
		layout.onTouch(layout, MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 205, 400, 0));
		idle(1000);
		layout.computeScroll();
		assertEquals(0, layout.getScrollX());
	}
}
