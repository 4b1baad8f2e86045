/*
 * Declares no fields or methods, so it provides no behavior of its own.
 */
package com.garvobex.utils.net;

public class CheckSetUtils {
}
