/*
 * Wraps SharedPreferences, the display, connectivity and the secure settings in static calls that
 * each take a Context. Every save uses commit(), so the value is written before the call returns.
 * Strings and ints share one preferences file. The restart booleans sit in a second file named
 * from the same constant plus a suffix, which is what lets clearReStart wipe them without touching
 * other values. isNetworkAvailable classifies the active connection, and hasNet reduces that code
 * to yes or no.
 */
package com.garvobex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

/**
 * Shared preferences, display, network and device helpers. Values live in one preferences file;
 * the per-activity restart flags live in a second one so clearReStart drops only them.
 */
public class AndroidUtils {
	private static final String PREFS = HLPConstants.TRIPPLUS;
	/**
	 * Same base name plus a suffix, so the two files never share keys.
	 */
	private static final String PREFS_RESTART = HLPConstants.TRIPPLUS + "_restart";

	/**
	 * Every read and write goes through here, so both files are opened private to the app.
	 */
	private static SharedPreferences prefs(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void Toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** An unset key reads as "". */
	public static String getStringByKey(Context context, String key) {
		return prefs(context, PREFS).getString(key, "");
	}

	public static void saveStringByKey(Context context, String key, String value) {
		prefs(context, PREFS).edit().putString(key, value).commit();
	}

	/** An unset key reads as 0. */
	public static int getIntByKey(Context context, String key) {
		return prefs(context, PREFS).getInt(key, 0);
	}

	public static void saveIntByKey(Context context, String key, int value) {
		prefs(context, PREFS).edit().putInt(key, value).commit();
	}

	public static boolean getBooleanByRestartKey(Context context, String key) {
		return prefs(context, PREFS_RESTART).getBoolean(key, false);
	}

	public static void saveBooleanRestart(Context context, String key, boolean value) {
		prefs(context, PREFS_RESTART).edit().putBoolean(key, value).commit();
	}

	/** Clears every activity's restart flag. */
	public static void clearReStart(Context context) {
		prefs(context, PREFS_RESTART).edit().clear().commit();
	}

	/** {width, height} of the display in pixels. */
	public static int[] getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static boolean hasNet(Context context) {
		// Any non-zero code from isNetworkAvailable counts as online, whether it is wifi or
		// another network.
		return isNetworkAvailable(context) != 0;
	}

	/** 0 no connection, 1 wifi, 2 any other connected network. */
	public static int isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated like having no active network, so the result is
		// 0.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return 0;
		// Example: a connected mobile data network has a type other than TYPE_WIFI, so it yields
		// 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** The device's id (ANDROID_ID; the IMEI is not readable by apps). */
	public static String getImeiId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
