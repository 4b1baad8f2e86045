/*
 * Declares an empty activity with three string constants, each set to null.
 */
package com.garvobex.framwork;

import android.app.Activity;

public class TempRestartActivity extends Activity {
	public static final String KEY = null;
	public static final String MAINACTIVITY = null;
	public static final String LOGINACTIVITY = null;
}
