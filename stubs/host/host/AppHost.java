/*
 * Stand-in for the Android host: opens the app under Robolectric against the shop's server
 * stand-in (stubs/server) and prints what each tab of the launcher shows. Started by the README's
 * start command: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvobex.framwork.SLApplication;
import com.garvobex.utils.AndroidUtils;
import com.privarex.freedeliver.MainActivity;
import com.privarex.freedeliver.api.FreeProductApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
	private static final String[] TABS = { "首页", "物流", "客服", "公告" };

	@Test
	public void run() throws Exception {
		ShopServer server = ShopServer.start(Integer.getInteger("port", 0));
		try {
			AndroidUtils.saveStringByKey(SLApplication.application,
					FreeProductApi.KEY_SERVER_URL, server.baseUrl());
			System.out.println("shop server: " + server.baseUrl());
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			for (int page = 0; page < TABS.length; page++) {
				activity.toPage(page);
				View view = activity.getTabFragment().getmSubFragments()[page].getView();
				// the tab's requests run on background threads and answer on the main looper
				for (int i = 0; i < 20; i++) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					Thread.sleep(50);
				}
				StringBuilder texts = new StringBuilder();
				collect(view, texts);
				System.out.println("== " + TABS[page] + " ==" + texts);
			}
		} finally {
			server.stop();
		}
	}

	private static void collect(View view, StringBuilder texts) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append("\n  ").append(((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
