/*
 * Contract for loading an image from a URL into an ImageView, with start and stop controls.
 */
package com.garvobex.widget;

import android.widget.ImageView;

/**
 * 加载图片
 * 
 */
public interface ILoadingImage {
	public void loadImage(String url, ImageView img, int id);

	public void startLoadImage();

	public void stopLoadImage();
}
