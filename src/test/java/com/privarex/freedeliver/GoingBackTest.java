/*
 * Robolectric test that every single-pane screen shown over the main tabs closes both with a
 * rightward drag from the left edge and with its top-left back button, while MainActivity ignores
 * the same drag. Each screen is opened with the extras it needs, built from the first product and
 * first city the test server returns. dragRight feeds raw touch events into the window's decor
 * view and then idles so work posted by the gesture can run before isFinishing is checked.
 */
package com.privarex.freedeliver;

import static com.privarex.freedeliver.ShopTestSupport.idle;
import static com.privarex.freedeliver.ShopTestSupport.order;
import static com.privarex.freedeliver.ShopTestSupport.useServer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garvobex.framwork.BaseSinglePaneActivity;
import com.privarex.freedeliver.api.FreeProductApi;
import com.privarex.freedeliver.api.mode.MProdect;
import com.privarex.freedeliver.ui.CityActivity;
import com.privarex.freedeliver.ui.FreeDatailsActivity;
import com.privarex.freedeliver.ui.FreeKuaidifeiActivity;
import com.privarex.freedeliver.ui.FreeOrderActivity;
import com.privarex.freedeliver.ui.FreePaySuccessActivity;
import com.privarex.freedeliver.ui.FreeWuliuDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each screen over the tabs closes with its back arrow and a drag from the left edge. */
@RunWith(RobolectricTestRunner.class)
public class GoingBackTest {

	/**
	 * Drags across the window at mid height from the left edge to the right, and lets go at the
	 * right edge or where the last move stopped.
	 */
	private static void dragRight(Activity activity, boolean liftAtLastMove) {
		View window = activity.getWindow().getDecorView();
		// The drag starts at x=5 and moves in 20-pixel steps from x=25 while x stays below the
		// width. For a width of 480 the last move lands at 465 and the loop leaves x at 485, so
		// lifting at the last move releases at x-20 = 465 rather than at 479.
		int y = window.getHeight() / 2;
		// One timestamp serves as both down time and event time for every event of the gesture.
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		int x = 25;
		for (; x < window.getWidth(); x += 20)
			window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP,
				liftAtLastMove ? x - 20 : window.getWidth() - 1, y, 0));
		idle(1000);
	}

	/**
	 * visible() is needed so the decor view is laid out and has the width and height that
	 * dragRight reads.
	 */
	private static <T extends BaseSinglePaneActivity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().visible().get();
	}

	@Test
	public void screensOverTheTabsCloseWithTheBackArrowAndADragButTheTabsDoNot()
			throws Exception {
		useServer();
		FreeProductApi api = new FreeProductApi();
		MProdect prodect = api.getList().get(0);
		Intent withProdect = new Intent().putExtra("KEY_PRODECT", prodect);
		// intents[i] pairs with screens[i]. Details gets the product description and the city
		// picker nothing. The pay-success and order screens get the product, the fee screen gets
		// the full form extras, and the logistics screen gets a stored paid order.
		Intent[] intents = { new Intent().putExtra("des", prodect.desc), new Intent(),
				withProdect, withProdect,
				new Intent(withProdect).putExtra("KEY_CITY", api.getCity().get(0))
						.putExtra("KEY_NAME", "钱一").putExtra("KEY_PHONE", "13600000001")
						.putExtra("KEY_ADDRESS", "人民路1号")
						.putExtra("KEY_TAG_ID", prodect.catalogs.get(0).tags.get(0).id),
				new Intent().putExtra("KEY_ORDER", order("钱一", "13600000001", "1", true)) };
		Class<?>[] screens = { FreeDatailsActivity.class, CityActivity.class,
				FreePaySuccessActivity.class, FreeOrderActivity.class,
				FreeKuaidifeiActivity.class, FreeWuliuDetailsActivity.class };
		for (int i = 0; i < screens.length; i++) {
			@SuppressWarnings("unchecked")
			Class<BaseSinglePaneActivity> screen = (Class<BaseSinglePaneActivity>) screens[i];
			BaseSinglePaneActivity dragged = open(screen, intents[i]);
			// The pause before dragging lets the freshly opened screen finish its startup work
			// before touches arrive.
			idle(500);
			dragRight(dragged, false);
			assertTrue(screen.getSimpleName() + " closes with a drag", dragged.isFinishing());
			// A second instance is opened because the dragged one is already finishing.
			BaseSinglePaneActivity backed = open(screen, intents[i]);
			backed.findViewById(R.id.top_left_imagebutton).performClick();
			assertTrue(screen.getSimpleName() + " closes with its arrow", backed.isFinishing());
		}
		BaseSinglePaneActivity lifted = open(FreeDatailsActivity.class, intents[0]);
		idle(500);
		// Letting go where the last move stopped, short of the right edge, must still finish the
		// screen.
		dragRight(lifted, true);
		assertTrue("closes when let go where the drag stopped", lifted.isFinishing());
		// The tab host gets the same drag but must stay open.
		MainActivity main = open(MainActivity.class, new Intent());
		dragRight(main, false);
		assertFalse(main.isFinishing());
	}
}
