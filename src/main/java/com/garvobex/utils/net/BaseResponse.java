/*
 * Parses a JSON reply into state, message and result, and rejects any reply that is not a success.
 * create stores the fields, calls the exeData hooks that subclasses override to read the result,
 * then runs validateResp, which throws a BaseException on failure. HCFApiDao also builds instances
 * field by field to cache replies.
 */
package com.garvobex.utils.net;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.utils.BaseModle;
import com.garvobex.utils.Logs;

import org.json.JSONArray;

/**
 * All http response messages must contain the status of connection to the
 * server.
 */
public class BaseResponse extends BaseModle {

	private static final long serialVersionUID = 8289893968513027802L;
	protected String state;
	protected String message;
	protected String result;
	protected String params;
	protected long last_time;

	public long getLast_time() {
		return last_time;
	}

	public void setLast_time(long last_time) {
		this.last_time = last_time;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String msg) {
		message = msg;
	}

	@Override
	public String toString() {
		return "BaseResponse [state=" + state + ", message=" + message + "]";
	}

	public BaseResponse() {

	}

	/**
	 * Throws unless the reply has state "1", since create always ends in validateResp.
	 */
	public BaseResponse(String object, Context context) throws Exception {
		create(object, context);
	}

	public BaseResponse(String object) throws Exception {
		create(object, null);
	}

	@Override
	public void praseSub(String name, String obj) {

	}

	public void exeData(JsonMode json) throws Exception {

	}

	public void exeData(JSONArray array) throws Exception {

	}

	protected Context context;

	public void create(String object, Context context) throws Exception {
		this.context = context;
		// Empty or null text skips parsing and leaves state null, so validateResp then throws.
		if (!TextUtils.isEmpty(object)) {
			JsonMode json = new JsonMode(object);
			state = json.optString("state");
			message = json.optString("message");
			// 创建 result JSONArray or Json Object
			if (json.opt("result") instanceof String) {
				result = json.optString("result");
			} else
				result = object;
			try {
				// Both overloads run on every parse, so an override must handle the lookup that
				// does not match the result's shape. Errors in either hook are only logged.
				exeData(json.optJSONObject("result"));
				exeData(json.optJSONArray("result"));
			} catch (Exception e) {
				Logs.e(e.toString());
			}
		}
		validateResp();
	}

	/**
	 * Success requires state exactly "1" and a message other than the not-logged-in code.
	 * Otherwise the BaseException carries this response.
	 */
	protected boolean validateResp() throws BaseException {
		if (BaseException.ERROR_CODE.NOT_LOGIN.equals(getMessage())) {
			throw new BaseException(this);
		}
		if (!"1".equals(getState())) {
			throw new BaseException(this);
		}
		return true;
	}
}
