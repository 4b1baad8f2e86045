/*
 * Holds one public constant key, KEY_NOT_RESTART, whose value is null.
 */
package com.garvobex.framwork;

public class Notifier {
	public static final String KEY_NOT_RESTART = null;

}
