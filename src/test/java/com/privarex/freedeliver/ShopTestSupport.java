/*
 * Shared helpers for the Robolectric tests. useServer starts ShopServer once per run and writes
 * its base URL into the app's preferences under FreeProductApi.KEY_SERVER_URL; answer does the
 * same for a throwaway HttpServer with one fixed reply. Either must run before the app makes a
 * request, because the application and its preferences are new in every test. The server stays up
 * for the whole run, so orders pile up across tests. waitFor and idle run the main looper where
 * request answers arrive; the remaining helpers find views, drag and read XListView rows, and
 * commit orders through FreeProductApi.
 */
package com.privarex.freedeliver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garvobex.framwork.SLApplication;
import com.garvobex.utils.AndroidUtils;
import com.garvobex.widget.XListView;
import com.privarex.freedeliver.api.FreeProductApi;
import com.privarex.freedeliver.api.mode.MOrder;
import com.privarex.freedeliver.api.mode.MProdect;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Starts the shop's server stand-in once and points the app at it; waits for the app's work. */
public final class ShopTestSupport {
	/**
	 * Started on first use and never stopped here, so it serves every test in the run.
	 */
	private static ShopServer server;

	private ShopTestSupport() {
	}

	/** Call in @Before: the application and its preferences are new in every test. */
	public static synchronized ShopServer useServer() {
		// Port 0 takes any free port; the null check under synchronized keeps it to one server.
		if (server == null)
			server = ShopServer.start(0);
		// Written on every call, even when the server already runs, because each test starts with
		// empty preferences.
		AndroidUtils.saveStringByKey(SLApplication.application, FreeProductApi.KEY_SERVER_URL,
				server.baseUrl());
		return server;
	}

	/**
	 * Points the app at a server that gives path this answer and refuses every other path; stop it
	 * after the test.
	 */
	public static HttpServer answer(final String path, final String json) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			// The request path must equal "/" + path exactly, so answer("order/query", json)
			// serves only "/order/query"; every other path gets state "0" with "refused", which
			// the app sees as a failed request rather than a connection error.
			byte[] body = (exchange.getRequestURI().getPath().equals("/" + path) ? json
					: "{\"state\":\"0\",\"message\":\"refused\"}").getBytes(StandardCharsets.UTF_8);
			// 200 with the exact body length, so the body is sent with a fixed length.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		http.start();
		// Ends with "/" like ShopServer.baseUrl, so the app's URLs are formed the same way for
		// both servers.
		AndroidUtils.saveStringByKey(SLApplication.application, FreeProductApi.KEY_SERVER_URL,
				"http://127.0.0.1:" + http.getAddress().getPort() + "/");
		return http;
	}

	/** Runs the main looper (requests answer there from background threads) until done. */
	public static void waitFor(BooleanSupplier done) {
		// At most 150 rounds of 100 ms looper time plus a 20 ms real sleep, so about 3 s of real
		// time before it gives up; the sleep lets background request threads finish and post their
		// answers.
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
			idle(100);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Checked once more after the loop, so a condition met in the last round passes and a miss
		// fails with "timed out".
		assertTrue("timed out", done.getAsBoolean());
	}

	public static void idle(long millis) {
		// Moves the main looper's clock ahead and runs every task due by then, including delayed
		// posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static Intent nextStarted() {
		// Each call takes the next started activity off Robolectric's list, so a second call
		// returns the one after, or null when none is left.
		return shadowOf(SLApplication.application).getNextStartedActivity();
	}

	/** The first view of that kind in root's tree. */
	public static <T extends View> T firstOf(View root, Class<T> type) {
		// Depth-first, root first, children in order; gives null when nothing in the tree is of
		// that type.
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = firstOf(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Drags list down by dy pixels in steps, laying it out after each move, and lets go. */
	public static void pullDown(XListView list, float dy) {
		// Every event has down time 0, event time 0 and x 0; only y changes.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int i = 1; i <= 5; i++) {
			// y grows in fifths of dy; for dy 300 the moves are at 60, 120, 180, 240 and 300, each
			// followed by a 480x800 measure and layout so the list reacts to the new height.
			list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, dy * i / 5, 0));
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 800);
		}
		// Lets go at the full distance, where the last move ended.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, dy, 0));
	}

	/** Row position of the list's adapter (headers excluded), as the list would show it. */
	public static View row(XListView list, int position) {
		// Header views come first in the adapter, so with one header row(list, 0) asks for adapter
		// position 1; a null convertView makes the adapter build a new view.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	public static int rows(XListView list) {
		// Adapter count includes headers and footers; with 12 items, 1 header and 1 footer this
		// gives 10.
		return list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount();
	}

	public static boolean shown(View view) {
		// Only VISIBLE counts; INVISIBLE and GONE both give false, and parents are not looked at.
		return view.getVisibility() == View.VISIBLE;
	}

	/** An order committed through the app's API, paid through its notify_url when paid. */
	public static MOrder order(String name, String phone, String payment, boolean paid)
			throws Exception {
		// A new API reads the server URL from preferences, so useServer or answer must run first.
		FreeProductApi api = new FreeProductApi();
		MProdect prodect = api.getList().get(0);
		MOrder order = api.commit(name, phone, api.getCity().get(0).id, "8",
				prodect.catalogs.get(0).tags.get(0).id, prodect.id, payment, "人民路1号");
		if (paid) {
			// Opening notify_url sends a GET to the server's notify path, which marks the order
			// paid with payment_status 1; the stream is closed unread because only the request
			// matters.
			InputStream in = new URL(order.notify_url).openStream();
			in.close();
		}
		return order;
	}
}
