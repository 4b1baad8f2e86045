/*
 * Stand-in for a platform of the social share client (the real client is not served by any
 * registry). It keeps what it was asked to share and, like the real client, shares only through
 * that platform's app: without it installed the listener gets onError.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;
	public static final String WECHAT = "Wechat";
	public static final String WECHAT_MOMENTS = "WechatMoments";
	public static final String SINA_WEIBO = "SinaWeibo";
	public static final String TENCENT_WEIBO = "TencentWeibo";

	private final Context context;
	private final String name;
	private PlatformActionListener listener;
	private ShareParams shareParams;

	Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public ShareParams getShareParams() {
		return shareParams;
	}

	/**
	 * Calls the listener at once on the caller's thread, whereas the real ShareSDK shares in the
	 * background and calls the listener from another thread.
	 */
	public void share(ShareParams params) {
		shareParams = params;
		if (listener == null)
			return;
		String app = getClientPackage();
		try {
			context.getPackageManager().getPackageInfo(app, 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onError(this, ACTION_SHARE, new Throwable(name + ": " + app + " is not installed"));
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("title", params.getTitle());
		listener.onComplete(this, ACTION_SHARE, res);
	}

	private String getClientPackage() {
		if (SINA_WEIBO.equals(name))
			return "com.sina.weibo";
		if (TENCENT_WEIBO.equals(name))
			return "com.tencent.WBlog";
		return "com.tencent.mm";
	}

	public static class ShareParams {
		private String title;
		private String text;
		private String imageUrl;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
