/*
 * Queries the given content URI for message bodies, newest first, and wraps each body in SmsInfo.
 */
package com.garvobex.utils.sms;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取短信内容，最新的在前
 */
public class SmsContent {
	private Activity activity;
	private Uri uri;

	public SmsContent(Activity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	public List<SmsInfo> getSmsInfo() {
		List<SmsInfo> infos = new ArrayList<SmsInfo>();
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { "body" }, null, null, "date desc");
		// A null cursor yields an empty list instead of an exception.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				infos.add(new SmsInfo(cursor.getString(0)));
			}
			cursor.close();
		}
		return infos;
	}
}
