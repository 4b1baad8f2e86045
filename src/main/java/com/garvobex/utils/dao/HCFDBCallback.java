/*
 * Queued database job: doBack runs off the UI thread with p, p1 and p2, then doSuccess or doFailed
 * reports.
 */
package com.garvobex.utils.dao;

public abstract class HCFDBCallback {

	public Object p;
	public Object p1;
	public Object p2;

	public abstract Object doBack(Object... obj);

	/**
	 * 回调UI线程
	 */
	public abstract void doSuccess(Object... obj);

	public abstract void doFailed(String errorMsg);

}
