/*
 * Drives the checkout screens under Robolectric against the local ShopServer that ShopTestSupport
 * starts, covering an Alipay payment that is not completed, one that succeeds, WeChat pay on a
 * device without WeChat, and sharing from the success screen. setUp points the app at that server
 * and loads the first product, which every test reuses. tearDown puts PayTask's status back to
 * NOT_PAID because that status is static and outlives a test. Both Alipay tests go through
 * payByAlipay, which fills the delivery screen from intent extras, waits for the price and presses
 * pay. They then run the main looper until the toast shows or the screen finishes, and check the
 * order through the same API.
 */
package com.privarex.freedeliver;

import static com.privarex.freedeliver.ShopTestSupport.nextStarted;
import static com.privarex.freedeliver.ShopTestSupport.useServer;
import static com.privarex.freedeliver.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.alipay.sdk.app.PayTask;
import com.garvobex.data.MCity;
import com.garvobex.framwork.SLApplication;
import com.privarex.freedeliver.api.FreeProductApi;
import com.privarex.freedeliver.api.mode.MOrder;
import com.privarex.freedeliver.api.mode.MProdect;
import com.privarex.freedeliver.ui.FreeKuaidifeiActivity;
import com.privarex.freedeliver.ui.FreePaySuccessActivity;
import com.privarex.freedeliver.wecatpay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Alipay, WeChat pay and sharing from the payment-success screen. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	private FreeProductApi api;
	private MProdect prodect;

	@Before
	public void setUp() throws Exception {
		useServer();
		api = new FreeProductApi();
		// The first listed product; its first catalog's first tag is the spec every order in this
		// class is committed with.
		prodect = api.getList().get(0);
	}

	@After
	public void tearDown() {
		PayTask.answer(PayTask.NOT_PAID);
	}

	/**
	 * Returns as soon as pay is clicked, so callers must wait with waitFor for the outcome, which
	 * answers on the main looper.
	 */
	private FreeKuaidifeiActivity payByAlipay(String phone) throws Exception {
		// The server's first city; together with the first product it gives a valid order for the
		// server's checks.
		MCity city = api.getCity().get(0);
		Intent intent = new Intent(SLApplication.application, FreeKuaidifeiActivity.class)
				.putExtra("KEY_PRODECT", prodect).putExtra("KEY_CITY", city)
				.putExtra("KEY_NAME", "赵六").putExtra("KEY_PHONE", phone)
				.putExtra("KEY_ADDRESS", "人民路1号").putExtra("KEY_TAG_ID",
						prodect.catalogs.get(0).tags.get(0).id);
		final FreeKuaidifeiActivity screen = Robolectric
				.buildActivity(FreeKuaidifeiActivity.class, intent).setup().get();
		View root = screen.mFragment.getView();
		final TextView price = (TextView) root.findViewById(R.id.alipay_price);
		// The Alipay price is empty until the screen has loaded it, so the click waits for the
		// text rather than acting on a half-loaded screen.
		waitFor(() -> price.getText().length() > 0);
		((CheckBox) root.findViewById(R.id.alipay)).setChecked(true);
		root.findViewById(R.id.btn).performClick();
		return screen;
	}

	@Test
	public void alipayNotPaidTellsTheUser() throws Exception {
		// Each test uses its own phone because the server is started once per run and keeps every
		// order, so a query by name and phone finds only this test's orders.
		final FreeKuaidifeiActivity screen = payByAlipay("13900000001");
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		// The order is committed even though the payment did not complete, so exactly one order
		// exists for this name and phone.
		assertEquals(1, api.query("赵六", "13900000001").size());
	}

	@Test
	public void alipayPaidOpensThePaymentSuccessScreen() throws Exception {
		// Set before paying so that PayTask answers "9000" for this test only; tearDown resets it.
		PayTask.answer(PayTask.PAID);
		final FreeKuaidifeiActivity screen = payByAlipay("13900000002");
		waitFor(() -> screen.isFinishing());
		// The success screen is the next activity started after the delivery screen finished.
		Intent success = nextStarted();
		assertEquals(FreePaySuccessActivity.class.getName(), success.getComponent().getClassName());
		// The server lists queried orders newest first, so get(0) is the order this test just
		// paid.
		MOrder order = api.query("赵六", "13900000002").get(0);
		assertEquals(order.order_number,
				((MProdect) success.getSerializableExtra("KEY_PRODECT")).order_number);
	}

	@Test
	public void weChatPayShowsTheClientsAnswer() throws Exception {
		// Commits an unpaid order with payment type "2" and copies its number, notify_url and fee
		// onto the product, because PayActivity reads them from the key_order extra.
		MOrder order = ShopTestSupport.order("孙七", "13900000003", "2", false);
		prodect.order_number = order.order_number;
		prodect.notify_url = order.notify_url;
		prodect.fee = order.fee;
		PayActivity pay = Robolectric.buildActivity(PayActivity.class,
				new Intent().putExtra("key_order", prodect)).setup().get();
		assertEquals(prodect.name, ((TextView) pay.findViewById(R.id.name)).getText().toString());
		assertEquals("￥" + order.fee, ((TextView) pay.findViewById(R.id.price)).getText().toString());
		TextView status = (TextView) pay.findViewById(R.id.status);
		// No WeChat app is installed under Robolectric, so the status shows that the payment did
		// not complete.
		assertEquals("未安装微信，支付未完成", status.getText().toString());
	}

	@Test
	public void shareChoiceSharesTheProductThroughTheShareClient() {
		FreePaySuccessActivity success = Robolectric.buildActivity(FreePaySuccessActivity.class,
				new Intent().putExtra("KEY_PRODECT", prodect)).setup().get();
		// Clicking share opens a PopupWindow with the share choices, read through the
		// application's shadow.
		success.mFragment.getView().findViewById(R.id.share).performClick();
		PopupWindow choices = shadowOf(SLApplication.application).getLatestPopupWindow();
		assertTrue(choices.isShowing());
		// The pengyouquan choice must close the popup and share to WECHAT_MOMENTS.
		choices.getContentView().findViewById(R.id.pengyouquan).performClick();
		assertFalse(choices.isShowing());
		// ShareSDK keeps one Platform per name, so this is the instance the screen shared through;
		// its parameters are stored before the installed-app check, so they are kept even without
		// WeChat.
		Platform.ShareParams shared = ShareSDK.getPlatform(success, Platform.WECHAT_MOMENTS)
				.getShareParams();
		assertEquals(prodect.name, shared.getTitle());
		assertEquals(prodect.desc, shared.getText());
		assertEquals(prodect.image1, shared.getImageUrl());
	}
}
