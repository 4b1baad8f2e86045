/*
 * Models a shipment. praseSub fills the order number, logistic number, fee and status from
 * top-level keys. prase reads the nested logistic object for the provider and its detail array,
 * building one MStep per element with a description and a time.
 */
package com.privarex.freedeliver.api.mode;

import com.garvobex.utils.BaseModle;
import com.garvobex.utils.net.JsonMode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MLogistic extends BaseModle {
	public MLogistic() {

	}

	public MLogistic(JsonMode jsonObject) throws JSONException, Exception {
		super(jsonObject);
	}

	public MLogistic(String jsonString) throws JSONException, Exception {
		super(jsonString);
	}

	public String order_number;
	public String logistic_number;
	public String fee;
	public String status;
	public String provider;

	@Override
	public void praseSub(String name, String value) {
		super.praseSub(name, value);
		if ("order_number".equals(name))
			order_number = value;
		else if ("fee".equals(name))
			fee = value;
		else if ("status".equals(name))
			status = value;
		else if ("fee".equals(name))
			fee = value;
		else if ("logistic_number".equals(name))
			logistic_number = value;

	}

	public ArrayList<MStep> detail;

	@Override
	protected void prase(JsonMode json) throws JSONException {
		super.prase(json);
		// When logistic is missing, both provider and detail stay null; the ternary keeps the
		// detail read from touching a null object.
		JsonMode logisticJson = json.optJSONObject("logistic");
		if (logisticJson != null)
			provider = logisticJson.optString("provider");
		JSONArray subsJsons = logisticJson != null ? logisticJson.optJSONArray("detail") : null;
		if (subsJsons != null) {
			detail = new ArrayList<MLogistic.MStep>();
			int size = subsJsons.length();
			// Steps keep array order; an element that fails to build is printed and skipped, so
			// detail can be shorter than the array.
			for (int i = 0; i < size; i++) {
				try {
					detail.add(new MStep((JsonMode) subsJsons.get(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each step keeps only desc and created_at; other keys reach super.praseSub and are not stored
	 * here.
	 */
	public class MStep extends BaseModle {
		public MStep() {

		}

		public MStep(JsonMode jsonObject) throws JSONException, Exception {
			super(jsonObject);
		}

		public MStep(String jsonString) throws JSONException, Exception {
			super(jsonString);
		}

		public String desc;
		public String created_at;

		@Override
		public void praseSub(String name, String value) {
			super.praseSub(name, value);
			if ("desc".equals(name))
				desc = value;
			else if ("created_at".equals(name))
				created_at = value;
		}
	}
}
