/*
 * Robolectric tests for MainActivity, with useServer called in setUp. They check the four-tab
 * pager and its tab-button drawables, and that the home page shows the first product from
 * FreeProductApi with a running countdown and launches details and ordering. They also check that
 * an empty product list leaves the title blank once every shown dialog has closed, and that the
 * notice tab loads the server's notice markup. Data arrives asynchronously, so tests wait with
 * waitFor or idle before reading views.
 */
package com.privarex.freedeliver;

import static com.privarex.freedeliver.ShopTestSupport.answer;
import static com.privarex.freedeliver.ShopTestSupport.firstOf;
import static com.privarex.freedeliver.ShopTestSupport.idle;
import static com.privarex.freedeliver.ShopTestSupport.nextStarted;
import static com.privarex.freedeliver.ShopTestSupport.useServer;
import static com.privarex.freedeliver.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvobex.framwork.BaseFragment;
import com.privarex.freedeliver.api.FreeProductApi;
import com.privarex.freedeliver.api.mode.MProdect;
import com.privarex.freedeliver.push.EchoGetuiPushReceiver;
import com.privarex.freedeliver.ui.FreeDatailsActivity;
import com.privarex.freedeliver.ui.FreeOrderActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The launcher, its tabs, the home product, its details and the notice. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		useServer();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Reads a tab fragment's view directly, without changing the current page.
	 */
	private View page(int i) {
		return activity.getTabFragment().getmSubFragments()[i].getView();
	}

	private int background(int id) {
		// Returns the resource id the background drawable was created from, which tells the on and
		// off tab images apart.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void startsOnHomeAndTabsPage() {
		idle(100);
		// The receiver's static cid must have moved off its "none" value once startup work has
		// idled.
		assertNotEquals("the push client handed a client id", "none", EchoGetuiPushReceiver.cid);
		BaseFragment[] tabs = activity.getTabFragment().getmSubFragments();
		assertEquals(4, tabs.length);
		assertEquals(0, activity.getTabFragment().mViewPager.getCurrentItem());
		assertEquals(R.drawable.btn_tab_sy_on_160_104, background(R.id.status1));

		activity.findViewById(R.id.status2).performClick();
		assertEquals(1, activity.getTabFragment().mViewPager.getCurrentItem());
		assertEquals(R.drawable.btn_tab_wl_on_160_104, background(R.id.status2));
		assertEquals(R.drawable.btn_tab_sy_off_160_104, background(R.id.status1));
		assertEquals("物流信息", ((TextView) page(1).findViewById(R.id.top_title)).getText());

		activity.toPage(3);
		assertEquals(3, activity.getTabFragment().mViewPager.getCurrentItem());
		assertEquals(R.drawable.btn_tab_gg_on_160_104, background(R.id.status4));
	}

	@Test
	public void homeShowsTheFirstProductAndCountsDown() throws Exception {
		final MProdect prodect = new FreeProductApi().getList().get(0);
		final TextView title = (TextView) page(0).findViewById(R.id.title);
		// The product loads asynchronously; waiting until the title matches its name means the
		// rest of the page has been filled.
		waitFor(() -> prodect.name.equals(title.getText().toString()));
		assertEquals("" + prodect.price,
				((TextView) page(0).findViewById(R.id.price)).getText().toString());
		assertEquals("已有" + prodect.order_count + "人疯抢",
				((TextView) page(0).findViewById(R.id.top_remain_time_tv)).getText().toString());
		assertEquals(4, ((android.support.v4.view.ViewPager) page(0).findViewById(R.id.pager))
				.getAdapter().getCount());
		assertEquals(prodect.desc,
				shadowOf((WebView) page(0).findViewById(R.id.webview)).getLastLoadData().data);

		TextView remain = (TextView) page(0).findViewById(R.id.remain);
		idle(1100);
		// Splits the countdown on its three unit markers into hours, minutes and seconds, so 5, 7
		// and 30 give 5*3600+7*60+30 = 18330 seconds.
		String[] hms = remain.getText().toString().split("小时|分|秒");
		long shown = Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60
				+ Long.parseLong(hms[2]);
		// remaining_time is read as an end time in epoch seconds. The seconds left are reduced
		// modulo one day, so 90000 left becomes 3600, and the display may differ from that by at
		// most 2 seconds.
		long left = (Long.parseLong(prodect.remaining_time) - System.currentTimeMillis() / 1000)
				% (24 * 3600);
		assertTrue(shown + " vs " + left, Math.abs(shown - left) <= 2);
		// A real one-second sleep is needed because the countdown is compared against the wall
		// clock; afterwards the seconds part after the minute marker must have changed.
		Thread.sleep(1100);
		idle(1000);
		assertNotEquals(hms[2] + "秒", remain.getText().toString().replaceAll(".*分", ""));

		page(0).findViewById(R.id.details).performClick();
		Intent details = nextStarted();
		assertEquals(FreeDatailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(prodect.desc, details.getStringExtra("des"));
		// The started intent is replayed into a real details screen to check that its WebView
		// receives the same description.
		FreeDatailsActivity detailsScreen = Robolectric.buildActivity(FreeDatailsActivity.class, details)
				.setup().get();
		WebView detailsView = firstOf(detailsScreen.mFragment.getView(), WebView.class);
		assertEquals(prodect.desc, shadowOf(detailsView).getLastLoadData().data);

		page(0).findViewById(R.id.btn).performClick();
		Intent order = nextStarted();
		assertEquals(FreeOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(prodect.name, ((MProdect) order.getSerializableExtra("KEY_PRODECT")).name);
	}

	@Test
	public void homeWithoutProductsStaysEmpty() throws Exception {
		// answer returns a server replying to product/list with a successful but empty data array;
		// stopping it in finally keeps it from affecting later tests.
		HttpServer none = answer("product/list", "{\"state\":\"1\",\"message\":\"\",\"data\":[]}");
		try {
			idle(100);
			// At least one dialog must have been shown and none still showing, which marks the
			// request as finished.
			waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty()
					&& ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
			assertEquals("", ((TextView) page(0).findViewById(R.id.title)).getText().toString());
		} finally {
			none.stop(0);
		}
	}

	@Test
	public void noticeTabShowsTheServersNotice() throws Exception {
		String notice = new FreeProductApi().getGonggao();
		activity.toPage(3);
		final WebView web = (WebView) page(3).findViewById(R.id.gonggao_tv);
		waitFor(() -> shadowOf(web).getLastLoadData() != null);
		assertEquals(notice, shadowOf(web).getLastLoadData().data);
		// The notice really holds markup, so the equality above shows HTML reaching the WebView
		// unchanged.
		assertTrue(notice.contains("<"));
	}
}
