/*
 * Holds a client's name, address and city, each copied as a string by praseSub from the key of the
 * same name; prase adds nothing beyond the base parsing.
 */
package com.privarex.freedeliver.api.mode;

import com.garvobex.utils.BaseModle;
import com.garvobex.utils.net.JsonMode;

import org.json.JSONException;

public class MClient extends BaseModle {
	public MClient() {

	}

	public MClient(JsonMode jsonObject) throws JSONException, Exception {
		super(jsonObject);
	}

	public MClient(String jsonString) throws JSONException, Exception {
		super(jsonString);
	}

	@Override
	protected void prase(JsonMode json) throws JSONException {
		super.prase(json);
	}

	public String name;
	public String address;
	public String city;

	/**
	 * The checks are separate ifs, but the keys differ, so each call sets at most one field.
	 */
	@Override
	public void praseSub(String name, String value) {
		super.praseSub(name, value);
		if ("name".equals(name))
			this.name = value;
		if ("address".equals(name))
			address = value;
		if ("city".equals(name))
			city = value;
	}
}
