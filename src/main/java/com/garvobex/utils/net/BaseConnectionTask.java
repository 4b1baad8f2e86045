/*
 * Runs a listener's data request on an AsyncTask and reports the result or error back on the UI
 * thread. connection starts at most one DataTask at a time. doInBackground calls doDataConnection
 * with the configured connection type, and publishProgress passes a state code and payload to
 * onProgressUpdate, which calls doProcessData or doProcessError. On a not-logged-in error the task
 * logs in once with stored credentials and repeats the request. mIsConnection and mTask are shared
 * between this object and the task, and are cleared when a result arrives or the task ends.
 */
package com.garvobex.utils.net;

import android.content.Context;
import android.os.AsyncTask;

import com.garvobex.framwork.SLApplication;
import com.garvobex.utils.AndroidUtils;
import com.garvobex.utils.Logs;
import com.garvobex.utils.StringUtils;
import com.garvobex.utils.net.BaseException.ERROR_CODE;
import com.garvobex.utils.net.BaseException.ERROR_MESSAGE;

public class BaseConnectionTask {
	private final int STATE_ERROR = 1;
	private final int STATE_NORMAL = 2;

	private IDataConnectListener mListener;
	private DataTask mTask;
	private boolean mIsConnection = false;
	private int mConnectionType;
	public boolean mNeedNetwork = true;

	public boolean ismNeedNetwork() {
		return mNeedNetwork;
	}

	public void setNeedNetwork(boolean mNeedNetwork) {
		this.mNeedNetwork = mNeedNetwork;
	}

	/**
	 * Returns false only if starting the task throws at once. The request's own failure arrives
	 * later through doProcessError, so true does not mean success. The single parameter passed is
	 * 0.
	 */
	public boolean connection() {
		boolean isTrue = true;
		try {
			connection(0);
		} catch (Exception e) {
			isTrue = false;
		}
		return isTrue;
	}

	public void connection(final Object... obj) {
		// A call made while a request is pending is dropped, not queued, so its parameters are
		// lost.
		if (isConnection()) {
			return;
		}

		mIsConnection = true;
		mTask = new DataTask();
		mTask.execute(obj);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Busy while either the flag is set or a task object exists. The flag clears when the first
	 * progress update arrives, but mTask stays set until onPostExecute.
	 */
	public boolean isConnection() {
		return (mIsConnection || mTask != null);
	}

	/**
	 * Clears both busy markers so a new connection can start at once.
	 */
	public void disConnection() {
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
		mIsConnection = false;
	}

	public void setConnectionType(int type) {
		mConnectionType = type;
	}

	public void setConnectionListener(IDataConnectListener listener) {
		mListener = listener;
	}

	class DataTask extends AsyncTask<Object, Object, Object> {
		/**
		 * Counts automatic logins within this task, so the retry in checkError happens at most
		 * once.
		 */
		private int mReLoginCount;

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// Runs on the worker thread, so mListener must be set before connection is called.
				Object obj = mListener.doDataConnection(mConnectionType, params);
				if (!isCancelled())
					publishProgress(STATE_NORMAL, obj);
			} catch (Exception ex) {
				ex.printStackTrace();
				checkError(ex, params);
			}
			return null;
		}

		/**
		 * Maps a connect failure, or a message containing the ERROR_CODE host text, to the
		 * user-facing UNABLE_RESOLVE_HOST message. Any other message is passed on unchanged.
		 */
		private void checkError(Exception ex, Object... params) {
			String msg = ex.getMessage();
			if (msg != null && msg.contains("failed to connect to /")) {
				msg = ERROR_MESSAGE.UNABLE_RESOLVE_HOST;
			} else if (msg != null && msg.contains(ERROR_CODE.UNABLE_RESOLVE_HOST)) {
				msg = ERROR_MESSAGE.UNABLE_RESOLVE_HOST;
			} else if (ERROR_CODE.NOT_LOGIN.equals(msg) && context != null) {
				try {
					String account = AndroidUtils.getStringByKey(context, "account");
					String password = AndroidUtils.getStringByKey(context, "password");
					AccountApi api = ((SLApplication) context.getApplicationContext()).getAccountApi();
					// One automatic login per request; the retry publishes its own result.
					if (StringUtils.areNotEmpty(account, password) && UserUtils.isLogin(context)
							&& mReLoginCount < 1) {
						mReLoginCount++;
						Logs.e("帐号密码木有问题，自动登录，然后调原来的接口。。。");
						api.login(account, password);
						// Runs the original request again on the same worker thread with the same
						// params. If that also fails with NOT_LOGIN, mReLoginCount is already 1,
						// so the error is published instead.
						this.doInBackground(params);
						return;
					} else {
						Logs.e("帐号密码有问题，跳转登录界面。。。");
					}
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
			}
			if (!isCancelled())
				publishProgress(STATE_ERROR, msg);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			if (mListener != null) {
				// values[0] is the state code. For example, publishProgress(2, obj) gives "2",
				// which takes the STATE_NORMAL branch.
				int state = Integer.parseInt(values[0].toString());
				switch (state) {
				case STATE_ERROR:
					Object msgObject = values[1];
					String msg = null;
					if (msgObject != null)
						msg = msgObject.toString();
					if (mListener != null)
						mListener.doProcessError(mConnectionType, msg);
					// Only a timeout message also shows a toast; other errors are left to the
					// listener.
					if (ERROR_MESSAGE.CONNECT_TIMEOUT.equals(msg)) {
						AndroidUtils.Toast(context, msg);
					}
					break;
				case STATE_NORMAL:
					if (mListener != null)
						mListener.doProcessData(mConnectionType, values);
					break;
				default:
					break;
				}
			}
			// A new request is still refused after this until onPostExecute also clears mTask.
			mIsConnection = false;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (mTask != null) {
				mTask.cancel(true);
				try {
					mTask.finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			mIsConnection = false;
			mTask = null;
		}

	}

	private Context context;
}
