/*
 * Pairs a cache key with the progress callback to notify for it.
 */
package com.garvobex.utils.bitmaputils;

public class ProgressObject {

	public String key;
	public IProgressCallback callback;
	
	public ProgressObject(String key, IProgressCallback callback){
		this.key = key;
		this.callback = callback;
	}
}
