/*
 * Shows a bottom popup of share choices over a parent view and shares to the platform that is
 * picked. showShareTitle stores the title, text, image and listener, then opens the popup. onClick
 * later reads those stored values and the popup, so it only works after showShareTitle has run.
 */
package com.privarex.freedeliver.comm;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.privarex.freedeliver.R;

/**
 * The share choices shown over a parent view. A choice shares the title, text and image through
 * the share client to that platform and reports to the listener.
 */
public class Share implements View.OnClickListener {
	/**
	 * CHOICES and PLATFORMS run in parallel: button i shares to platform i.
	 */
	private static final int[] CHOICES = { R.id.wechat, R.id.pengyouquan, R.id.sina, R.id.tencent };
	private static final String[] PLATFORMS = { Platform.WECHAT, Platform.WECHAT_MOMENTS,
			Platform.SINA_WEIBO, Platform.TENCENT_WEIBO };

	private final View parent;
	private final Activity activity;
	private PopupWindow popup;
	private String title, des, imageUrl;
	private PlatformActionListener listener;

	public Share(View parent, Activity activity) {
		this.parent = parent;
		this.activity = activity;
	}

	public void showShareTitle(String title, String des, String imageUrl,
			PlatformActionListener listener) {
		this.title = title;
		this.des = des;
		this.imageUrl = imageUrl;
		this.listener = listener;
		View view = activity.getLayoutInflater().inflate(R.layout.share, null);
		for (int id : CHOICES) {
			view.findViewById(id).setOnClickListener(this);
		}
		view.findViewById(R.id.close).setOnClickListener(this);
		popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Bottom gravity with zero offsets pins the popup to the bottom edge of the parent's
		// window.
		popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Every click closes the popup, the close button included; that button matches no choice,
		// so it shares nothing.
		popup.dismiss();
		for (int i = 0; i < CHOICES.length; i++) {
			if (v.getId() == CHOICES[i]) {
				Platform.ShareParams params = new Platform.ShareParams();
				params.setTitle(title);
				params.setText(des);
				params.setImageUrl(imageUrl);
				Platform platform = ShareSDK.getPlatform(activity, PLATFORMS[i]);
				// The result of the share reaches the listener given to showShareTitle.
				platform.setPlatformActionListener(listener);
				platform.share(params);
			}
		}
	}
}
