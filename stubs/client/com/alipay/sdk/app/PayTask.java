/*
 * Stand-in for the Alipay client (not served by any registry). No Alipay app or server is here,
 * so every payment answers "6001" (not paid); only a test's own call to answer() changes that.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static final String PAID = "9000";
	public static final String NOT_PAID = "6001";

	private static String resultStatus = NOT_PAID;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Sets the result status later payments answer with. For tests only. */
	public static void answer(String status) {
		resultStatus = status;
	}

	/** Pays orderInfo and answers "resultStatus={..};memo={..};result={..}". */
	public String pay(String orderInfo) {
		// Answers at once with answer()'s status, whereas the real PayTask waits on the user's
		// payment.
		String memo = PAID.equals(resultStatus) ? "" : activity.getPackageName() + ": 支付未完成";
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + orderInfo + "}";
	}
}
