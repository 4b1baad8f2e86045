/*
 * Runs queued HCFDBCallback jobs one at a time on an AsyncTask. addWork or addToFirst queue a
 * callback, and startWork launches a Work only when none is running and the queue is not empty.
 * Each Work polls one callback, calls doBack with its p, p1 and p2, and passes the outcome to
 * doSuccess or doFailed on the main thread. When a Work ends it clears work and calls startWork,
 * so the queue drains in order. currentListener is shared between the background half and the
 * main-thread half.
 */
package com.garvobex.utils.dao;

import android.os.AsyncTask;

import com.garvobex.utils.Logs;

import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingDeque;

public class HCFDBManager {

	public static final String TAG = "DBManage";
	private static HCFDBManager dbManage;
	private LinkedBlockingDeque<Work> mWorks;
	private Work work; // --当前的线程操作
	private LinkedList<HCFDBCallback> operation; // ---操作集合队列

	/**
	 * Set by the running Work and cleared by removeWork, which keeps a result not yet delivered
	 * from reaching that callback.
	 */
	HCFDBCallback currentListener; // 当前的回调

	private HCFDBManager() {

	}

	public static HCFDBManager getDbManager() {
		if (dbManage == null)
			dbManage = new HCFDBManager();
		return dbManage;
	}

	/**
	 * These codes are sent as values[0] through publishProgress.
	 */
	final int success = 0;
	final int failed = 1;

	/**
	 * 开始执行 1.如果集合没有线程在执行的话，就创建
	 */
	public synchronized void startWork() {
		if (mWorks == null) {
		}
		if (work == null && operation != null && operation.size() != 0) {
			work = new Work();
			work.execute();
		}
	}

	/**
	 * 把数据库操作添加到队列中
	 */
	public synchronized void addWork(HCFDBCallback callBack) {
		if (operation == null) {
			operation = new LinkedList<HCFDBCallback>();
		}
		// The same instance is not queued twice here, while addToFirst adds without this check.
		if (!operation.contains(callBack))
			operation.add(callBack);
	}

	public synchronized void removeWork(HCFDBCallback callback) {
		if (callback != null) {
			if (operation != null) {
				operation.remove(callback);
			}
			currentListener = null;
		}
	}

	public synchronized void addToFirst(HCFDBCallback callback) {
		if (operation == null) {
			operation = new LinkedList<HCFDBCallback>();
		}
		if (operation.size() != 0) {
			operation.addFirst(callback);
		} else {
			operation.add(callback);
		}
	}

	private class Work extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {

			synchronized (dbManage) {
				if (operation != null) {
					Logs.i(TAG, "dbmanager...task size:" + operation.size());
					// 从集合中获得操作堆栈的回调信息
					currentListener = operation.poll();
					try {
						// An exception from doBack becomes a failed update that carries the
						// exception.
						Object obj = currentListener.doBack(
								currentListener.p, currentListener.p1,
								currentListener.p2);
						publishProgress(success, obj);
					} catch (Exception e) {
						Logs.e("DBManage doInBackground ->" + e + "| ---");
						publishProgress(failed, e);
					}
				}
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			// 将有操作堆栈的回调信息转移到主线程执行其中的方法
			if (currentListener == null)
				return;
			// doSuccess receives the whole array, so the code sits at index 0 and doBack's result
			// at index 1; doFailed gets the exception's toString, or null.
			int type = Integer.parseInt(values[0].toString());
			switch (type) {
			case success:
				if (currentListener != null) {
					currentListener.doSuccess(values);
				}
				break;
			case failed:
				String errorMsg = null;
				if (values[1] != null)
					errorMsg = values[1].toString();
				if (currentListener != null) {
					currentListener.doFailed(errorMsg);
				}
				break;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (work != null) {
				work.cancel(true);
				try {
					work.finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			// Clearing work before startWork lets the next queued callback start a new Work.
			work = null;
			startWork();
		}
	}
}
