/*
 * Detects a tablet from the API level and the screen-size bits of the configuration.
 */
package com.garvobex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class UIUtils {

	/** Honeycomb or later on a large or extra-large screen. */
	public static boolean isHoneycombTablet(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& (context.getResources().getConfiguration().screenLayout
						& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
