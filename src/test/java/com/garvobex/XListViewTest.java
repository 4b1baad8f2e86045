/*
 * Robolectric tests for XListView's pull-to-refresh header and load-more footer. setUp builds a
 * fresh activity holding the list, gives it a three-item adapter and installs a listener that
 * counts onRefresh calls into refreshes and onLoadMore calls into loads. Each test drives the list
 * with the shared pullDown helper or with footer clicks, then checks those counters and the header
 * or footer hint text.
 */
package com.garvobex;

import static com.privarex.freedeliver.ShopTestSupport.pullDown;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvobex.framwork.R;
import com.garvobex.widget.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull-to-refresh list: when a pull refreshes, when the footer loads more. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	/**
	 * The list under test, rebuilt in setUp for every test.
	 */
	private XListView list;
	/**
	 * Bumped only by the listener installed in setUp; they start at zero in each test because
	 * JUnit creates a new instance per test.
	 */
	private int refreshes, loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XListView(activity);
		activity.setContentView(list);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
	}

	private String text(int id) {
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	private View footer() {
		// Treats the adapter's last position as the footer, so this finds the footer only after
		// addFooterView has run.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	@Test
	public void pullPastTheHeaderRefreshesOnceUntilStopped() {
		// A short pull of 20 is expected to spring back without a refresh, while the later pulls
		// of 1000 are expected to pass the refresh threshold.
		pullDown(list, 20);
		assertEquals("a short pull springs back", 0, refreshes);
		assertEquals("下拉刷新", text(R.id.xlistview_header_hint_textview));

		pullDown(list, 1000);
		assertEquals(1, refreshes);
		assertEquals("正在加载...", text(R.id.xlistview_header_hint_textview));
		// A second long pull while a refresh is running must not call onRefresh again; only
		// stopRefresh lets the next pull refresh.
		pullDown(list, 1000);
		assertEquals("no second refresh while refreshing", 1, refreshes);

		list.stopRefresh();
		list.setRefreshTime("12-16 08:00");
		assertEquals("下拉刷新", text(R.id.xlistview_header_hint_textview));
		assertEquals("12-16 08:00", text(R.id.xlistview_header_time));
		pullDown(list, 1000);
		assertEquals(2, refreshes);

		list.stopRefresh();
		// Once pull refresh is disabled, even a long pull leaves the count at 2.
		list.setPullRefreshEnable(false);
		pullDown(list, 1000);
		assertEquals(2, refreshes);
	}

	@Test
	public void footerLoadsMoreOnlyWhileMoreDataIsThere() {
		list.addFooterView();
		list.setPullLoadEnable(true);
		list.setHasMoreData(true);
		assertEquals("查看更多", text(R.id.xlistview_footer_hint_textview));
		// Two clicks in a row give one load, because the footer stays in its loading state with
		// the progress bar shown until stopLoadMore.
		footer().performClick();
		footer().performClick();
		assertEquals(1, loads);
		assertEquals(View.VISIBLE, list.findViewById(R.id.xlistview_footer_progressbar)
				.getVisibility());

		list.stopLoadMore();
		assertEquals("查看更多", text(R.id.xlistview_footer_hint_textview));
		// With no more data, a click is ignored and the footer switches to its no-more hint.
		list.setHasMoreData(false);
		footer().performClick();
		assertEquals(1, loads);
		assertEquals("没有更多了", text(R.id.xlistview_footer_hint_textview));
	}
}
