/*
 * A serializable push payload type that adds no fields to MPushInfo.
 */
package com.privarex.freedeliver.push;

import com.garvobex.utils.push.MPushInfo;

/**
 * The push value a notification carries to MainActivity.
 */
public class MPushData extends MPushInfo {
	private static final long serialVersionUID = 1L;
}
