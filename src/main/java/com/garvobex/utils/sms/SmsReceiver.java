/*
 * Watches the SMS content provider, registering itself in the constructor, and on each change
 * reads messages through SmsContent. It checks only the first entry for a fixed verification
 * sentence with a six-digit code, then passes the digits to the listener set through
 * setiSmsChange.
 */
package com.garvobex.utils.sms;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.util.List;

/**
 * 短信
 * 
 */
public class SmsReceiver extends ContentObserver {
	private List<SmsInfo> infos;
	private Activity activity;
	private ISmsChange iSmsChange;

	public SmsReceiver(Handler handler, Activity activity) {
		super(handler);
		this.activity = activity;
		activity.getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, this);
	}

	public void setiSmsChange(ISmsChange iSmsChange) {
		this.iSmsChange = iSmsChange;
	}

	@Override
	public void onChange(boolean selfChange) {
		Uri smsUri = Uri.parse("content://sms/");
		SmsContent smscontent = new SmsContent(activity, smsUri);
		infos = smscontent.getSmsInfo();
		if (infos != null) {
			try {
				String body = infos.get(0).getSmsbody();
				// Splitting on full-width colon, six digits, full-width comma leaves exactly two
				// parts only when one code sits between prefix and tail, e.g. prefix：123456，tail
				// gives [prefix, tail].
				String[] strs = body.split("：[\\d]{6}，");
				if (strs != null && strs.length == 2
						&& "您的验证码为".equals(strs[0])
						&& strs[1].contains("【示例应用】")) {
					if (iSmsChange != null) {
						// The prefix check rules out an earlier full-width colon, so the six
						// characters after the first one are the digits; any failure here is
						// swallowed by the catch.
						iSmsChange.onChange(body.split("：")[1].substring(0, 6));
					}
				}

			} catch (Exception e) {

			}
		}
		super.onChange(selfChange);
	}

	public interface ISmsChange {
		public void onChange(String code);
	}
}
