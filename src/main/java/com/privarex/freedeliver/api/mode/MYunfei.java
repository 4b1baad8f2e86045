/*
 * Holds a shipping fee quote: the fee, the city it applies to and a payment id, each copied as a
 * string by praseSub from the key of the same name.
 */
package com.privarex.freedeliver.api.mode;

import com.garvobex.utils.BaseModle;
import com.garvobex.utils.net.JsonMode;

import org.json.JSONException;

public class MYunfei extends BaseModle {
	private static final long serialVersionUID = 1L;

	public MYunfei() {

	}

	public MYunfei(JsonMode jsonObject) throws JSONException, Exception {
		super(jsonObject);
	}

	public MYunfei(String jsonString) throws JSONException, Exception {
		super(jsonString);
	}

	public String fee, city;
	public String payment_id;

	/**
	 * Keys other than these three go only to super.praseSub.
	 */
	@Override
	public void praseSub(String name, String value) {
		super.praseSub(name, value);
		if ("fee".equals(name)) {
			fee = value;
		} else if ("city".equals(name)) {
			city = value;
		} else if ("payment_id".equals(name))
			payment_id = value;

	}
}
