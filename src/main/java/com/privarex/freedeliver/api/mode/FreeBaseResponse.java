/*
 * Turns a JSON response string into a typed result. create reads the envelope fields state and
 * message and stores either the string data or the whole response in result. It then hands the
 * data member to the two exeData overloads, which call the subclass's getT to build a single T
 * into data or a list of T into datas. An error object, when present, sets code and overwrites
 * message. create ends by calling validateResp, so it throws BaseException unless state is "1" and
 * the message is not the login failure text.
 */
package com.privarex.freedeliver.api.mode;

import android.text.TextUtils;

import com.garvobex.framwork.SLApplication;
import com.garvobex.utils.BaseModle;
import com.garvobex.utils.Logs;
import com.garvobex.utils.net.BaseException;
import com.garvobex.utils.net.BaseResponse;
import com.garvobex.utils.net.JsonMode;

import java.util.ArrayList;

import org.json.JSONArray;

public abstract class FreeBaseResponse<T extends BaseModle> extends
		BaseResponse {
	private static final long serialVersionUID = 6640724038484209568L;
	public T data;
	public ArrayList<T> datas;
	public String code;

	public void create(String responser) throws Exception {
		context = SLApplication.application;
		if (!TextUtils.isEmpty(responser)) {
			JsonMode json = new JsonMode(responser);
			state = json.optString("state");
			message = json.optString("message");
			// When data is a plain string, e.g. {"state":"1","data":"ok"}, result is "ok"; for an
			// object or array, result keeps the whole response text.
			if (json.opt("data") instanceof String) {
				result = json.optString("data");
			} else {
				result = responser;
			}
			// Both overloads run, but only the one matching the type of data gets a non-null
			// argument, so at most one of data and datas is filled; failures are logged and
			// parsing continues.
			try {
				exeData(json.optJSONObject("data"));
			} catch (Exception e) {
				Logs.e(e.toString());
			}
			try {
				exeData(json.optJSONArray("data"));
			} catch (Exception e) {
				Logs.e(e.toString());
			}
			try {
				// This runs after the envelope message was read, so the error's message replaces
				// it and is the value validateResp checks.
				if (json.optJSONObject("error") != null) {
					code = json.optJSONObject("error").optString("code");
					message = json.optJSONObject("error").optString("message");

				}
			} catch (Exception e) {
				Logs.e(e.toString());
			}
		}
		validateResp();
	}

	@Override
	protected boolean validateResp() throws BaseException {
		// Both checks throw the same BaseException carrying this response, so callers can read
		// state, code and message from it.
		if ("Not Login!".equals(getMessage())) {
			throw new BaseException(this);
		}
		if (!"1".equals(getState())) {
			throw new BaseException(this);
		}
		return true;

	}

	@Override
	public void praseSub(String name, String vaule) {

	}

	/**
	 * Builds one T from a JSON object; called once when data is an object and once per element
	 * when it is an array.
	 */
	protected abstract T getT(JsonMode json);

	@Override
	public void exeData(JsonMode jsonObject) throws Exception {
		super.exeData(jsonObject);
		if (jsonObject != null) {
			data = getT(jsonObject);
		}
	}

	@Override
	public void exeData(JSONArray json) throws Exception {
		super.exeData(json);
		if (json != null) {
			datas = new ArrayList<T>();
			int size = json.length();

			for (int i = 0; i < size; i++) {
				datas.add(getT((JsonMode) json.get(i)));
			}
		}
	}
}
