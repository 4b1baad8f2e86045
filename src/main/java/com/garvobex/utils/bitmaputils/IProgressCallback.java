/*
 * Receives image download progress or status values pushed by ImageProgressing.
 */
package com.garvobex.utils.bitmaputils;

public interface IProgressCallback {

	public void onProgressing(float progress);
}
