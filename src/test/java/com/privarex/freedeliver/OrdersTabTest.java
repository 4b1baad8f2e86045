/*
 * Robolectric tests for the logistics and customer-service tabs of MainActivity and for the
 * logistics details screen, with useServer called in setUp. Orders are created first through the
 * shared order helper. lookUp then fills the name and phone fields on a tab page and presses its
 * search button. Results appear in the page's XListView, and later actions are checked both on
 * screen and by querying the server through FreeProductApi.
 */
package com.privarex.freedeliver;

import static com.privarex.freedeliver.ShopTestSupport.answer;
import static com.privarex.freedeliver.ShopTestSupport.nextStarted;
import static com.privarex.freedeliver.ShopTestSupport.order;
import static com.privarex.freedeliver.ShopTestSupport.pullDown;
import static com.privarex.freedeliver.ShopTestSupport.row;
import static com.privarex.freedeliver.ShopTestSupport.rows;
import static com.privarex.freedeliver.ShopTestSupport.shown;
import static com.privarex.freedeliver.ShopTestSupport.useServer;
import static com.privarex.freedeliver.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvobex.framwork.SLApplication;
import com.garvobex.widget.XListView;
import com.privarex.freedeliver.api.FreeProductApi;
import com.privarex.freedeliver.api.mode.MOrder;
import com.privarex.freedeliver.ui.FreeWuliuDetailsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The logistics tab, an order's logistics and the customer-service tab. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTabTest {
	private FreeProductApi api;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		useServer();
		api = new FreeProductApi();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Switches the pager to tab i before reading its fragment view, so later lookups act on the
	 * visible tab.
	 */
	private View page(int i) {
		main.toPage(i);
		return main.getTabFragment().getmSubFragments()[i].getView();
	}

	/**
	 * Returns the page's list right after the click; callers still wait for it to be shown because
	 * the results arrive asynchronously.
	 */
	private XListView lookUp(View page, String name, String phone, int button) {
		((EditText) page.findViewById(R.id.name_et)).setText(name);
		((EditText) page.findViewById(R.id.phone_et)).setText(phone);
		page.findViewById(button).performClick();
		return (XListView) page.findViewById(R.id.listview);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void waitForDialog(final String message) {
		// Polls until the latest alert dialog carries the expected message, which is how the tests
		// spot a finished return or exchange.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	@Test
	public void logisticsTabListsOrdersAndOffersReturnOnPaidOnes() throws Exception {
		// The paid order is created last, yet the list must show it in row 0, ahead of the unpaid
		// one.
		MOrder unpaid = order("周八", "13700000001", "3", false);
		MOrder paid = order("周八", "13700000001", "1", true);
		View page = page(1);
		final XListView list = lookUp(page, "周八", "13700000001", R.id.btn);
		waitFor(() -> shown(list));
		assertEquals(2, rows(list));
		// A successful search clears the name field and shows the back arrow.
		assertEquals("", text(page, R.id.name_et));
		assertTrue(shown(page.findViewById(R.id.top_left_imagebutton)));
		View first = row(list, 0);
		assertEquals("订单编号:" + paid.order_number, text(first, R.id.order));
		assertEquals("支付成功", text(first, R.id.status));
		assertTrue(shown(first.findViewById(R.id.tuihuo)));
		assertTrue(shown(first.findViewById(R.id.huanhuo)));
		View second = row(list, 1);
		assertEquals("订单编号:" + unpaid.order_number, text(second, R.id.order));
		assertEquals("未支付", text(second, R.id.status));
		assertFalse(shown(second.findViewById(R.id.tuihuo)));

		first.findViewById(R.id.huanhuo).performClick();
		waitForDialog("换货成功");
		// An exchange sets payment_status to 6 on the server, and the row's status text changes
		// without another search.
		assertEquals(6, api.query("周八", "13700000001").get(0).payment_status);
		assertEquals("换货申请", text(row(list, 0), R.id.status));

		// A third order is added on the server; a long pull refreshes the list to three rows.
		order("周八", "13700000001", "3", false);
		pullDown(list, 1000);
		waitFor(() -> rows(list) == 3);

		// Item positions count the header views, so header count + 2 is the third row, which must
		// hold the first unpaid order.
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		Intent details = nextStarted();
		assertEquals(FreeWuliuDetailsActivity.class.getName(),
				details.getComponent().getClassName());
		assertEquals(unpaid.id, ((MOrder) details.getSerializableExtra("KEY_ORDER")).id);

		// The back arrow hides the result list and then the arrow itself.
		page.findViewById(R.id.top_left_imagebutton).performClick();
		assertFalse(shown(list));
		assertFalse(shown(page.findViewById(R.id.top_left_imagebutton)));

		// A buyer with no orders yields the no-data toast, and the list stays hidden.
		lookUp(page, "无此人", "13700000009", R.id.btn);
		waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(shown(list));
	}

	@Test
	public void logisticsDetailsShowTheStepsNewestFirst() throws Exception {
		MOrder order = order("吴九", "13700000002", "1", true);
		FreeWuliuDetailsActivity details = Robolectric.buildActivity(
				FreeWuliuDetailsActivity.class, new Intent().putExtra("KEY_ORDER", order)).setup()
				.get();
		View root = details.mFragment.getView();
		assertEquals("订单号:" + order.order_number, text(root, R.id.order_number));
		// The logistics fields load asynchronously; the test waits for the number before comparing
		// it.
		waitFor(() -> ((TextView) root.findViewById(R.id.logistic_number)).getText().length() > 0);
		assertEquals(order.logistic_number, text(root, R.id.logistic_number));
		assertTrue(text(root, R.id.name).length() > 0);
		ListView steps = (ListView) root.findViewById(R.id.listview);
		// Two steps are listed newest first: the payment step above the submission step.
		assertEquals(2, steps.getAdapter().getCount());
		assertEquals("已付款", text(steps.getAdapter().getView(0, null, steps), R.id.des));
		assertEquals("订单已提交", text(steps.getAdapter().getView(1, null, steps), R.id.des));
	}

	@Test
	public void customerServiceReturnsAndExchangesAfterConfirming() throws Exception {
		order("郑十", "13700000003", "1", true);
		View page = page(2);
		final XListView list = lookUp(page, "郑十", "13700000003", R.id.tuihuo_btn);
		waitFor(() -> shown(list));
		assertEquals(1, rows(list));
		// Tapping a row's content asks for confirmation first; only the positive button sends the
		// request.
		row(list, 0).findViewById(R.id.content_layout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定需要退这个货品吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForDialog("退货成功");
		// A return sets payment_status to 5, and the row's status text changes with it.
		assertEquals(5, api.query("郑十", "13700000003").get(0).payment_status);
		assertEquals("退款申请", text(row(list, 0), R.id.status));

		lookUp(page, "郑十", "13700000003", R.id.huanhuo_btn);
		// The second lookup must finish before row 0 is read, or the row would still come from the
		// return search.
		idleUntilListed(list);
		row(list, 0).findViewById(R.id.content_layout).performClick();
		confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定需要更换这个货品吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForDialog("换货成功");
		assertEquals(6, api.query("郑十", "13700000003").get(0).payment_status);

		page.findViewById(R.id.top_left_imagebutton).performClick();
		assertFalse(shown(list));

		// The service phone row starts an ACTION_CALL intent with a tel: URI, and the statement
		// link moves the pager to tab 3.
		page.findViewById(R.id.kefu_phone_tv).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		page.findViewById(R.id.tuihuoshenming).performClick();
		assertEquals(3, main.getTabFragment().mViewPager.getCurrentItem());

		lookUp(page(2), "郑十", "13700000003", R.id.tuihuo_btn);
		waitFor(() -> shown(list));
		// The first back press closes the open result list instead of the activity; only the
		// second finishes MainActivity.
		main.onBackPressed();
		assertFalse(shown(list));
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void serviceListShowsOrdersWithoutAProductAndFailedPayments() throws Exception {
		// This server answers order/query with two orders that carry no product, one with
		// payment_status -1 and one with an empty string as status.
		HttpServer orders = answer("order/query", "{\"state\":\"1\",\"message\":\"\",\"data\":["
				+ "{\"id\":\"1\",\"order_number\":\"N1\",\"payment_status\":-1},"
				+ "{\"id\":\"2\",\"order_number\":\"N2\",\"payment_status\":\"\"}]}");
		try {
			final XListView list = lookUp(page(2), "郑十", "13700000003", R.id.tuihuo_btn);
			waitFor(() -> shown(list));
			assertEquals(2, rows(list));
			// A status of -1 shows the failed-payment text with an empty price, while the empty
			// status falls back to the unpaid text.
			assertEquals("支付失败", text(row(list, 0), R.id.status));
			assertEquals("", text(row(list, 0), R.id.price));
			assertEquals("未支付", text(row(list, 1), R.id.status));
		} finally {
			orders.stop(0);
		}
	}

	private void idleUntilListed(final XListView list) {
		// The adapter's hashCode stands for its identity; the wait ends when the list holds a
		// different adapter from the one present at the call.
		final int confirmed = list.getAdapter().hashCode();
		waitFor(() -> list.getAdapter().hashCode() != confirmed);
	}
}
