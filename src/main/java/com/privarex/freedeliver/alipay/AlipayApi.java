/*
 * Starts an Alipay payment for an order on a worker thread and handles the outcome on the UI
 * thread. The order text is built from the product's order number, name, fee and notify address.
 * The PayTask call waits for the Alipay client's answer, and only an answer whose result status
 * equals PayTask.PAID counts as paid.
 */
package com.privarex.freedeliver.alipay;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.garvobex.utils.AndroidUtils;
import com.privarex.freedeliver.api.mode.MProdect;
import com.privarex.freedeliver.ui.FreeActivity;
import com.privarex.freedeliver.ui.FreeBaseFragment;

/**
 * Pays a committed order through the Alipay client. Paid opens the payment-success screen and
 * closes the calling screen with RESULT_OK; anything else tells the user.
 */
public class AlipayApi {

	public void alipay(final Activity activity, final MProdect prodect) {
		final String orderInfo = "out_trade_no=\"" + prodect.order_number + "\"&subject=\""
				+ prodect.name + "\"&total_fee=\"" + prodect.fee + "\"&notify_url=\""
				+ prodect.notify_url + "\"";
		// PayTask.pay waits for the Alipay client to answer, so it runs off the main thread; the
		// outcome is handed back through runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A substring match on the status in braces; any other status, a cancel
						// included, takes the else branch.
						if (result.contains("resultStatus={" + PayTask.PAID + "}")) {
							Bundle data = new Bundle();
							data.putSerializable(FreeBaseFragment.KEY_PRODECT, prodect);
							activity.startActivity(FreeActivity.getPaySuccess(data));
							// RESULT_OK tells the screen that started this one that the order was
							// paid.
							activity.setResult(Activity.RESULT_OK);
							activity.finish();
						} else {
							AndroidUtils.Toast(activity, "支付未完成");
						}
					}
				});
			}
		}.start();
	}
}
