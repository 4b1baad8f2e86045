/*
 * Stand-in for the social share client (the real one is not served by any registry): one
 * Platform per name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(context.getApplicationContext(), name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
