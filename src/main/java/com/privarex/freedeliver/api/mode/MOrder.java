/*
 * Models an order. praseSub copies scalar keys into string fields and parses payment_status, and
 * prase builds the nested product, client and tag objects. getState and getShuxin then turn the
 * parsed values into display text. A nested object that fails to build is printed and left null,
 * so prodect, client and tags can each be null after parsing.
 */
package com.privarex.freedeliver.api.mode;

import com.garvobex.utils.BaseModle;
import com.garvobex.utils.net.JsonMode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MOrder extends BaseModle {
	public MOrder() {

	}

	public MOrder(JsonMode jsonObject) throws JSONException, Exception {
		super(jsonObject);
	}

	public MOrder(String jsonString) throws JSONException, Exception {
		super(jsonString);
	}

	public MProdect prodect;
	public MClient client;
	public String order_number;
	public String logistic_number;
	public String logistic_status;
	public String created_at;
	public String fee;
	public String notify_url;
	public int payment_status;

	/**
	 * Maps the raw payment_status code to a fixed Chinese label; codes -2 through 6 each have a
	 * label, and any other code yields an empty string.
	 */
	public String getState() {
		String state = "";
		switch (payment_status) {
		case 0:
			state = "未支付";
			break;
		case 1:
			state = "支付成功";
			break;
		case 2:
			state = "退款";
			break;
		case 3:
			state = "换货";
			break;
		case 4:
			state = "取消";
			break;
		case 5:
			state = "退款申请";
			break;
		case 6:
			state = "换货申请";
			break;
		case -1:
			state = "支付失败";
			break;
		case -2:
			state = "超时";
			break;

		default:
			break;
		}
		return state;
	}

	/**
	 * getState switches on raw integers and does not use this enum.
	 */
	public enum PaymentState {
		notpay(0), paysuccess(1), refund(2), exchange(3), cancel(4), refundapply(
				5), exchangeapply(6), payfailed(7), timeout(8);
		public int value;

		PaymentState(int value) {
			this.value = value;
		}
	}

	public ArrayList<MCatalog.MTag> tags;

	@Override
	protected void prase(JsonMode json) throws JSONException {
		super.prase(json);
		JsonMode subsJsons = json.optJSONObject("product");
		if (subsJsons != null)
			try {
				prodect = new MProdect(subsJsons);
			} catch (Exception e) {
				e.printStackTrace();
			}
		// client
		subsJsons = json.optJSONObject("client");
		if (subsJsons != null)
			try {
				client = new MClient(subsJsons);
			} catch (Exception e) {
				e.printStackTrace();
			}
		// tags
		JSONArray tagsJson = json.optJSONArray("tags");
		// Unlike MCatalog, an empty tags array leaves tags null rather than creating an empty
		// list.
		if (tagsJson != null && tagsJson.length() > 0) {
			tags = new ArrayList<MCatalog.MTag>();
			int size = tagsJson.length();
			for (int i = 0; i < size; i++) {
				try {
					tags.add(new MCatalog.MTag((JsonMode) tagsJson.get(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void praseSub(String name, String value) {
		super.praseSub(name, value);
		if ("order_number".equals(name))
			order_number = value;
		if ("logistic_number".equals(name))
			logistic_number = value;

		if ("logistic_status".equals(name))
			logistic_status = value;

		if ("created_at".equals(name))
			created_at = value;

		if ("fee".equals(name))
			fee = value;

		if ("notify_url".equals(name))
			notify_url = value;

		// Only whole numbers, negative ones included, are parsed. Anything else keeps the previous
		// value, which is 0 for a new object.
		if ("payment_status".equals(name))
			if (value.matches("-?\\d+"))
				payment_status = Integer.valueOf(value);

	}

	/**
	 * Joins tag names with "/" and no trailing separator, e.g. tags Red and L give "Red/L"; a null
	 * or empty list gives "".
	 */
	public CharSequence getShuxin() {
		StringBuffer attri = new StringBuffer();
		int size = tags == null ? 0 : tags.size();
		for (int i = 0; i < size; i++) {
			attri.append(tags.get(i).name);
			if (i < size - 1)
				attri.append("/");
		}
		return attri.toString();
	}
}
