/*
 * Sends the push client's broadcast into the app under Robolectric and checks what
 * EchoGetuiPushReceiver does with it. A broadcast with action 10001 and a payload must be saved to
 * preferences, acknowledged through PushManager's feedback and shown as a notification that opens
 * MainActivity. A broadcast with action 10002 (PushManager.GET_CLIENTID) must leave its client id
 * in EchoGetuiPushReceiver.cid. The broadcast helper runs the main looper afterwards, so the
 * receiver has finished before any assert.
 */
package com.privarex.freedeliver;

import static com.privarex.freedeliver.ShopTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garvobex.framwork.SLApplication;
import com.garvobex.utils.AndroidUtils;
import com.igexin.sdk.PushManager;
import com.privarex.freedeliver.push.EchoGetuiPushReceiver;
import com.privarex.freedeliver.push.MPushData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push messages become notifications; the client id is kept. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Addresses ACTION to the app's own package, then runs the main looper for 100 ms so the
	 * receiver has run before the caller asserts.
	 */
	private static void broadcast(Intent extras) {
		SLApplication.application.sendBroadcast(new Intent(PushManager.ACTION)
				.setPackage(SLApplication.application.getPackageName()).putExtras(extras));
		idle(100);
	}

	@Test
	public void passThroughMessageIsSavedAndShownAsANotification() {
		String payload = "{\"content\":\"新品上架，免费领取\"}";
		// The payload goes as bytes, while the saved preference and the notification text are
		// checked as strings.
		broadcast(new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes())
				.putExtra("taskid", "t1").putExtra("messageid", "m1"));

		assertEquals(payload, AndroidUtils.getStringByKey(SLApplication.application,
				EchoGetuiPushReceiver.key_push));
		// PushManager records each acknowledgement as taskid/messageid/actionid, so "t1/m1/90001"
		// is this message acknowledged with action id 90001.
		assertTrue(PushManager.getInstance().getFeedback().contains("t1/m1/90001"));
		NotificationManager manager = (NotificationManager) SLApplication.application
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager)
				.getNotification(EchoGetuiPushReceiver.NOTIFICATION_ID);
		// contentView holds RemoteViews; applying it inflates real views so the shown text can be
		// read.
		View shown = notification.contentView.apply(SLApplication.application, null);
		assertEquals("新品上架，免费领取",
				((TextView) shown.findViewById(R.id.notification_name)).getText().toString());
		// The shadow of the notification's PendingIntent returns the intent it would launch.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getSerializableExtra(EchoGetuiPushReceiver.key_push) instanceof MPushData);
	}

	@Test
	public void clientIdIsKept() {
		broadcast(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-42"));
		// The client id lands in a static field of the receiver, not in preferences.
		assertEquals("cid-42", EchoGetuiPushReceiver.cid);
	}
}
