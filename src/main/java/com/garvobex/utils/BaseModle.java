package com.garvobex.utils;

import com.garvobex.utils.net.JsonMode;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * desc : Json解析model
 * 
 */
public abstract class BaseModle implements Serializable {

	/** 序列ID */
	private static final long serialVersionUID = 8213253712901639198L;

	/** JSONObject对应的ID键值 */
	public String id;

	/**
	 * 构造函数
	 */
	public BaseModle() {

	}

	/**
	 * 构造函数
	 * 
	 * @param obj
	 *            传入JSON字符串
	 */
	public BaseModle(String obj) throws JSONException, Exception {
		prase(obj);
	}

	/**
	 * 构造函数
	 * 
	 * @param jobj
	 *            传入JsonMode对象
	 */
	public BaseModle(JsonMode jobj) throws JSONException, Exception {
		prase(jobj);
	}

	/**
	 * 解析方法
	 * 
	 * @param jobj
	 *            传入JSON对象字符串
	 * @exception org.json.JSONException
	 */
	private void prase(String jobj) throws JSONException, Exception {
		prase(new JsonMode(jobj));
	}

	/**
	 * 解析方法
	 * 
	 * @param jobj
	 *            传入JsonMode类型对象
	 * @exception org.json.JSONException
	 */
	protected void prase(JsonMode jobj) throws JSONException {
		// Null input leaves every field unchanged.
		if (jobj == null)
			return;
		int len = jobj.length();
		JSONArray allkeyJsb = jobj.names();
		for (int i = 0; i < len; i++) {
			String key = allkeyJsb.getString(i);
			// Every value arrives as a string, so nested JSON reaches praseSub as text.
			String value = jobj.optString(key);
			// Both "id" and "_id" fill id. If both are present, the later one in names() order
			// wins. No other key goes to praseSub.
			if ("id".equals(key) || "_id".equals(key)) {
				id = value;
			} else {
				praseSub(key, value);
			}
		}
	}

	/**
	 * 子类解析方法，父类可以不重载
	 * 
	 * @param key
	 * @param value
	 */
	public void praseSub(String key, String value) {

	}

	/** 获取ID键值 */
	public String getId() {
		return id;
	}

	/** 设置ID键值 */
	public void setId(String id) {
		this.id = id;
	}

}
