/*
 * Sends GET or POST requests to one endpoint and returns the raw response text. The endpoint is
 * serverUrl and api joined together. The stored "User-Agent" value is read at construction and
 * sent with each request through WebUtils. Request parameters come from a ParameterUtils.
 */
package com.garvobex.utils.net;

import android.content.Context;

import com.garvobex.utils.AndroidUtils;
import com.garvobex.utils.Logs;

/**
 * Default client.
 */
public class DefaultClient {
	private String serverUrl = "";
	private boolean isCheckSign = true;
	private String format = "json";
	private String api = "";
	private static final String START = null;
	private String mHttpDevice;

	public DefaultClient(String serverUrl, Context context) {
		// Keeps the application context so the client does not hold an Activity alive.
		this.context = context.getApplicationContext();
		this.serverUrl = serverUrl;
		mHttpDevice = AndroidUtils.getStringByKey(context, "User-Agent");
	}

	/**
	 * serverUrl and api are joined without a separator, so one of them must carry the slash.
	 */
	public DefaultClient(String serverUrl, String api, Context context) {
		this.context = context.getApplicationContext();
		this.serverUrl = serverUrl;
		this.api = api;
		mHttpDevice = AndroidUtils.getStringByKey(context, "User-Agent");
	}

	public DefaultClient(String serverUrl, boolean isCheckSign, Context context) {
		this(serverUrl, context);
		this.isCheckSign = isCheckSign;
		mHttpDevice = AndroidUtils.getStringByKey(context, "User-Agent");
	}

	public DefaultClient(String serverUrl, boolean isCheckSign, String format, Context context) {
		this(serverUrl, isCheckSign, context);
		this.format = format;
		mHttpDevice = AndroidUtils.getStringByKey(context, "User-Agent");
	}

	public String executeString() throws Exception {
		ParameterUtils paramUtils = new ParameterUtils();
		long time = System.currentTimeMillis();
		Logs.saveApiLogs(serverUrl + api, "request");
		// Sends a fresh, empty ParameterUtils map, so this call carries no caller parameters. The
		// log line reports the response length and the elapsed milliseconds.
		String rsp = WebUtils.doGet(serverUrl + api, paramUtils.getParamsMap(), mHttpDevice);
		Logs.i(" -------> response result : " + rsp.length() + " |" + "time=" + (System.currentTimeMillis() - time) + rsp);
		send(serverUrl + api + "\n\n" + rsp);
		return rsp;
	}

	private Context context;

	public String executePost(ParameterUtils paramUtils) throws Exception {
		// A null argument means posting with no parameters.
		if (paramUtils == null)
			paramUtils = new ParameterUtils();
		String rsp = WebUtils.doPost(serverUrl + api, paramUtils.getParamsMap(), null, mHttpDevice, context);
		send(serverUrl + api + "\n\n" + rsp);
		Logs.i(" -------------------------> response result : " + rsp.length() + " |" + rsp);
		return rsp;
	}

	private void send(String rsp) {
	}

	private void setCommentParam(ParameterUtils paramUtils) {
	}

	/**
	 * Works like executePost but sends paramUtils.getParamsList(), and logs the response only when
	 * Logs.IS_DEBUG is set.
	 */
	public String executePostList(ParameterUtils paramUtils) throws Exception {
		if (paramUtils == null)
			paramUtils = new ParameterUtils();
		setCommentParam(paramUtils);
		String rsp = WebUtils.doPost(serverUrl + api, paramUtils.getParamsList(), null, mHttpDevice, context);
		send(serverUrl + api + "\n\n" + rsp);
		if (Logs.IS_DEBUG)
			Logs.i(" -------------------------> response result : " + rsp.length() + " |" + rsp);
		return rsp;
	}

}
