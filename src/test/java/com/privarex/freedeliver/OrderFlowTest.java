/*
 * Robolectric tests for the buying path, with useServer called first and setUp fetching the first
 * product and first city through FreeProductApi as reference data. fillOrderForm drives
 * FreeOrderActivity field by field and checks each validation toast in turn. It then answers the
 * city picker with a faked result and returns the intent for FreeKuaidifeiActivity. The fee-screen
 * tests feed that intent in, choose a payment box and query the server through the API to see
 * whether an order was stored. FreeOrderFragment keeps the selected tags in a static array, so
 * state from one screen can reach the next; one test checks that this array is reset.
 */
package com.privarex.freedeliver;

import static com.privarex.freedeliver.ShopTestSupport.firstOf;
import static com.privarex.freedeliver.ShopTestSupport.nextStarted;
import static com.privarex.freedeliver.ShopTestSupport.useServer;
import static com.privarex.freedeliver.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garvobex.data.MCity;
import com.garvobex.framwork.SLApplication;
import com.garvobex.widget.XListView;
import com.privarex.freedeliver.api.FreeProductApi;
import com.privarex.freedeliver.api.mode.MCatalog;
import com.privarex.freedeliver.api.mode.MOrder;
import com.privarex.freedeliver.api.mode.MProdect;
import com.privarex.freedeliver.api.mode.MYunfei;
import com.privarex.freedeliver.ui.CityActivity;
import com.privarex.freedeliver.ui.FreeKuaidifeiActivity;
import com.privarex.freedeliver.ui.FreeOrderActivity;
import com.privarex.freedeliver.ui.FreeOrderFragment;
import com.privarex.freedeliver.ui.FreePaySuccessActivity;
import com.privarex.freedeliver.wecatpay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The order form, the city picker, the fee screen and the commit. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {
	private FreeProductApi api;
	private MProdect prodect;
	private MCity city;

	@Before
	public void setUp() throws Exception {
		useServer();
		api = new FreeProductApi();
		prodect = api.getList().get(0);
		city = api.getCity().get(0);
	}

	/**
	 * Depth-first search of the view tree for the first TextView whose text equals text exactly.
	 * It returns null when nothing matches, so a caller that clicks the result throws a
	 * NullPointerException.
	 */
	private TextView textIn(View root, CharSequence text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return (TextView) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = textIn(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Fills the order form as a buyer does and returns the fee screen's intent. */
	private Intent fillOrderForm(String name, String phone) {
		Intent start = new Intent(SLApplication.application, FreeOrderActivity.class)
				.putExtra("KEY_PRODECT", prodect);
		FreeOrderActivity form = Robolectric.buildActivity(FreeOrderActivity.class, start).setup()
				.get();
		View root = form.mFragment.getView();
		MCatalog colours = prodect.catalogs.get(0);
		// The static tags start as the first tag of every catalog, one slot per catalog.
		assertEquals(prodect.catalogs.size(), FreeOrderFragment.tags.length);
		for (int i = 0; i < prodect.catalogs.size(); i++) {
			assertEquals(prodect.catalogs.get(i).tags.get(0).id, FreeOrderFragment.tags[i].id);
		}
		// Tapping the first catalog's second tag must replace slot 0 only and swap the selected
		// and unselected text colours between the two tags.
		TextView second = textIn(root, colours.tags.get(1).name);
		second.performClick();
		assertEquals(colours.tags.get(1).id, FreeOrderFragment.tags[0].id);
		assertEquals(Color.parseColor("#ff681d"), second.getCurrentTextColor());
		assertEquals(Color.parseColor("#999999"),
				textIn(root, colours.tags.get(0).name).getCurrentTextColor());

		View next = root.findViewById(R.id.btn);
		// Each press of next with a field still missing must produce that field's toast, in the
		// order name, phone, province, address. Filling a field moves the toast on to the next
		// one.
		next.performClick();
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		((EditText) root.findViewById(R.id.name_et)).setText(name);
		next.performClick();
		assertEquals("电话号码不正确", ShadowToast.getTextOfLatestToast());
		((EditText) root.findViewById(R.id.phone_et)).setText(phone);
		next.performClick();
		assertEquals("请选择省", ShadowToast.getTextOfLatestToast());

		root.findViewById(R.id.provice_layout).performClick();
		Intent pick = nextStarted();
		assertEquals(CityActivity.class.getName(), pick.getComponent().getClassName());
		// The picker is not run; receiveResult hands the form the city as if CityActivity had
		// returned it under the province key.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("province", city));
		// The chosen city's name appears in the province row's first child.
		assertEquals(city.city, ((TextView) ((ViewGroup) root.findViewById(R.id.provice_layout))
				.getChildAt(0)).getText().toString());
		next.performClick();
		assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
		((EditText) root.findViewById(R.id.address_et)).setText("人民路1号");
		next.performClick();
		Intent fees = nextStarted();
		assertEquals(FreeKuaidifeiActivity.class.getName(), fees.getComponent().getClassName());
		return fees;
	}

	@Test
	public void orderFormChecksEachFieldAndPassesTheOrderOn() {
		Intent fees = fillOrderForm("张三", "13800000001");
		assertEquals("张三", fees.getStringExtra("KEY_NAME"));
		assertEquals("13800000001", fees.getStringExtra("KEY_PHONE"));
		assertEquals("人民路1号", fees.getStringExtra("KEY_ADDRESS"));
		assertEquals(city.id, ((MCity) fees.getSerializableExtra("KEY_CITY")).id);
		// KEY_TAG_ID joins the selected tag ids with a pipe in catalog order, so ids 12 and 30
		// give "12|30". The first id here is the second tag picked in fillOrderForm.
		assertEquals(prodect.catalogs.get(0).tags.get(1).id + "|"
				+ prodect.catalogs.get(1).tags.get(0).id, fees.getStringExtra("KEY_TAG_ID"));
	}

	@Test
	public void aProductWithoutCatalogsKeepsNoTagsOfTheOneBefore() throws Exception {
		Robolectric.buildActivity(FreeOrderActivity.class,
				new Intent().putExtra("KEY_PRODECT", prodect)).setup();
		MProdect plain = api.getList().get(0);
		// A copy fetched fresh from the API is stripped of catalogs, so opening it must clear the
		// static tags rather than keep the previous product's.
		plain.catalogs = null;
		Robolectric.buildActivity(FreeOrderActivity.class,
				new Intent().putExtra("KEY_PRODECT", plain)).setup();
		assertNull(FreeOrderFragment.tags);
	}

	@Test
	public void cityPickerListsTheServersCitiesAndReturnsTheTappedOne() throws Exception {
		CityActivity picker = Robolectric.buildActivity(CityActivity.class).setup().get();
		final XListView list = firstOf(picker.mFragment.getView(), XListView.class);
		final int headers = list.getHeaderViewsCount();
		// More rows than the headers plus one means the city data has arrived, not just the header
		// and footer.
		waitFor(() -> list.getAdapter().getCount() > headers + 1);
		List<MCity> cities = api.getCity();
		// Adapter rows are the header views, one row per city, then the footer views.
		assertEquals(headers + cities.size() + list.getFooterViewsCount(),
				list.getAdapter().getCount());
		assertEquals(cities.get(1).city, textOfRow(list, headers + 1));
		// Position headers + 1 is the second city, so the result cannot be confused with a default
		// of the first.
		list.performItemClick(null, headers + 1, 0);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		MCity picked = (MCity) shadowOf(picker).getResultIntent().getSerializableExtra("province");
		assertEquals(cities.get(1).id, picked.id);
		assertEquals(cities.get(1).city, picked.city);
	}

	private String textOfRow(XListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.text_value)).getText().toString();
	}

	@Test
	public void feeScreenShowsFeesAndCommitsTheOrder() throws Exception {
		FreeKuaidifeiActivity screen = Robolectric.buildActivity(FreeKuaidifeiActivity.class,
				fillOrderForm("李四", "13800000002")).setup().get();
		View root = screen.mFragment.getView();
		assertEquals("李四", ((TextView) root.findViewById(R.id.name_tv)).getText().toString());
		assertEquals(city.city + " 人民路1号",
				((TextView) root.findViewById(R.id.address_tv)).getText().toString());
		assertTrue(textIn(root, prodect.catalogs.get(0).tags.get(1).name) != null);
		final TextView alipayPrice = (TextView) root.findViewById(R.id.alipay_price);
		// The fees load asynchronously; a non-empty alipay price shows that they have arrived.
		waitFor(() -> alipayPrice.getText().length() > 0);
		List<MYunfei> fees = api.getYunfei(city.id);
		// The alipay, weixin and huodao price views show fees 0, 1 and 2 for the city, each
		// prefixed with ￥.
		assertEquals("￥" + fees.get(0).fee, alipayPrice.getText().toString());
		assertEquals("￥" + fees.get(1).fee,
				((TextView) root.findViewById(R.id.weixin_price)).getText().toString());
		assertEquals("￥" + fees.get(2).fee,
				((TextView) root.findViewById(R.id.huodao_price)).getText().toString());

		CheckBox alipay = (CheckBox) root.findViewById(R.id.alipay);
		CheckBox weixin = (CheckBox) root.findViewById(R.id.weixin);
		CheckBox huodao = (CheckBox) root.findViewById(R.id.huodaowukuan);
		alipay.setChecked(true);
		weixin.setChecked(true);
		// Checking weixin unchecks alipay, so the boxes act as a single choice; unchecking weixin
		// then leaves none checked.
		assertFalse(alipay.isChecked());
		weixin.setChecked(false);
		root.findViewById(R.id.btn).performClick();
		waitFor(() -> "请选择支付方式".equals(ShadowToast.getTextOfLatestToast()));
		// With no method chosen, only the toast appears and the server holds no order for this
		// buyer.
		assertTrue(api.query("李四", "13800000002").isEmpty());

		huodao.setChecked(true);
		root.findViewById(R.id.btn).performClick();
		// Choosing huodao commits at once: the screen finishes, the success screen starts, one
		// order with the huodao fee is stored and the product's order_count rises by one.
		waitFor(() -> screen.isFinishing());
		Intent success = nextStarted();
		assertEquals(FreePaySuccessActivity.class.getName(), success.getComponent().getClassName());
		List<MOrder> orders = api.query("李四", "13800000002");
		assertEquals(1, orders.size());
		assertEquals(fees.get(2).fee, orders.get(0).fee);
		assertEquals(prodect.order_count + 1, api.getList().get(0).order_count);
	}

	@Test
	public void nextBeforeTheFeesArriveAsksForThemAndCommitsNothing() throws Exception {
		Intent intent = new Intent(SLApplication.application, FreeKuaidifeiActivity.class)
				.putExtra("KEY_PRODECT", prodect).putExtra("KEY_CITY", city)
				.putExtra("KEY_NAME", "冯二").putExtra("KEY_PHONE", "13800000004")
				.putExtra("KEY_ADDRESS", "人民路1号")
				.putExtra("KEY_TAG_ID", prodect.catalogs.get(0).tags.get(0).id);
		FreeKuaidifeiActivity screen = Robolectric.buildActivity(FreeKuaidifeiActivity.class,
				intent).setup().get();
		View root = screen.mFragment.getView();
		((CheckBox) root.findViewById(R.id.huodaowukuan)).setChecked(true);
		// The click comes before the fees have loaded.
		root.findViewById(R.id.btn).performClick();
		final TextView huodaoPrice = (TextView) root.findViewById(R.id.huodao_price);
		// Waiting for the huodao price after the click shows the fees did arrive, while the screen
		// stayed open and nothing was committed.
		waitFor(() -> huodaoPrice.getText().length() > 0);
		assertFalse(screen.isFinishing());
		assertTrue(api.query("冯二", "13800000004").isEmpty());
	}

	@Test
	public void weChatOrderOpensThePayScreen() throws Exception {
		FreeKuaidifeiActivity screen = Robolectric.buildActivity(FreeKuaidifeiActivity.class,
				fillOrderForm("王五", "13800000003")).setup().get();
		View root = screen.mFragment.getView();
		final TextView weixinPrice = (TextView) root.findViewById(R.id.weixin_price);
		waitFor(() -> weixinPrice.getText().length() > 0);
		((CheckBox) root.findViewById(R.id.weixin)).setChecked(true);
		root.findViewById(R.id.btn).performClick();
		// The pay screen starts only after the order is created, so the test waits for the start
		// before taking the intent.
		waitFor(() -> shadowOf(SLApplication.application).peekNextStartedActivity() != null);
		Intent pay = nextStarted();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		MProdect paid = (MProdect) pay.getSerializableExtra("key_order");
		// The order number carried to PayActivity under key_order, as an MProdect, must match the
		// stored order's number.
		assertEquals(api.query("王五", "13800000003").get(0).order_number, paid.order_number);
	}
}
