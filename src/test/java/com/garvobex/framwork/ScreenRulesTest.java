/*
 * Robolectric tests for the framework's base screens, each built on a FreeDatailsActivity started
 * through details() with a "des" extra. They check that the activity's crash handler finishes the
 * screen and starts a main-action intent before control reaches the default uncaught-exception
 * handler. They also check that photo results arriving with no stored path start nothing, and that
 * replace leaves the last pane added. Further checks cover a BaseSildingFinishFragment root
 * choosing a nested list as its touch view, and destroying a screen leaving no stack entry that
 * points at it, even when a cleared reference sits in the stack.
 */
package com.garvobex.framwork;

import static com.privarex.freedeliver.ShopTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privarex.freedeliver.ui.FreeDatailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;

/** The framework's screens: crash relaunch, photo results, replacing panes, the activity stack. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {

	/** A swipe-to-finish pane whose list sits inside a nested layout. */
	public static class NestedListFragment extends BaseSildingFinishFragment {
		/**
		 * Kept so the swipe test can compare it with the root view's touch view.
		 */
		ListView list;

		@Override
		protected void createView(LayoutInflater inflater) {
			super.createView(inflater);
			LinearLayout outer = new LinearLayout(getActivity());
			LinearLayout inner = new LinearLayout(getActivity());
			list = new ListView(getActivity());
			inner.addView(list);
			outer.addView(inner);
			// Assigned after super.createView, so it replaces any content view set there with the
			// list wrapped two layouts deep.
			mContentView = outer;
		}
	}

	private static ActivityController<FreeDatailsActivity> details() {
		return Robolectric.buildActivity(FreeDatailsActivity.class,
				new Intent().putExtra("des", "<p>x</p>")).setup();
	}

	@Test
	public void crashRelaunchesTheAppBeforeTheDefaultHandlerRuns() {
		FreeDatailsActivity screen = details().get();
		final Intent[] startedBefore = new Intent[1];
		// The default handler is swapped for one that records the next started activity at the
		// moment it is called. A non-null record proves the relaunch intent was started before
		// that handler ran. The finally block restores the previous handler so later tests are
		// unaffected.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> startedBefore[0] = shadowOf(
				SLApplication.application).peekNextStartedActivity());
		try {
			screen.new myCustomExceptionHandler().uncaughtException(Thread.currentThread(),
					new IllegalStateException("crash"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertTrue(screen.isFinishing());
		assertNotNull(startedBefore[0]);
		assertEquals(Intent.ACTION_MAIN, startedBefore[0].getAction());
	}

	@Test
	public void photoResultsWithoutAPathAreIgnored() {
		FreeDatailsActivity screen = details().get();
		// Clearing the static path first means both the camera result and the gallery result
		// arrive with no file to work on; neither may start an activity.
		BaseFragment.path = null;
		screen.mFragment.onActivityResult(BaseFragment.TAKE_A_PIC, Activity.RESULT_OK, null);
		screen.mFragment.onActivityResult(BaseFragment.GET_LOCAL_PHOTO_RESULT, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.example.nothing/images/1")));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void replacingThePaneTwiceShowsTheLastOne() {
		FreeDatailsActivity screen = details().get();
		screen.replace(new NestedListFragment(), "first", true);
		// Each replace is followed by idle(0) so the pending transaction runs before the next
		// step.
		idle(0);
		NestedListFragment second = new NestedListFragment();
		screen.replace(second, "second", true);
		idle(0);
		assertSame(second, screen.getSupportFragmentManager().findFragmentByTag("second"));
		assertTrue(second.isAdded());
	}

	@Test
	public void aNestedListTakesTheSwipe() {
		FreeDatailsActivity screen = details().get();
		NestedListFragment pane = new NestedListFragment();
		screen.replace(pane, "nested", false);
		idle(0);
		// The touch view must be the list two layouts down, not one of its wrapping layouts.
		assertSame(pane.list, pane.mRootView.getTouchView());
	}

	@Test
	public void closingAScreenAfterAnotherWasCollectedKeepsTheStack() {
		ActivityController<FreeDatailsActivity> first = details();
		// A cleared WeakReference in the stack stands for a collected activity; destroying first
		// must still drop its own entry without stopping at the null one.
		SLApplication.application.getActivityStack().add(new WeakReference<Activity>(null));
		first.pause().stop().destroy();
		for (WeakReference<Activity> entry : SLApplication.application.getActivityStack())
			assertFalse(entry.get() == first.get());
	}
}
