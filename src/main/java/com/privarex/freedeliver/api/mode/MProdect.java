/*
 * Models a product. praseSub maps each known key to one field through an else-if chain, converting
 * price to double and order_count to int. prase builds the catalogs list from a nested array of
 * MCatalog objects, each with its own tags.
 */
package com.privarex.freedeliver.api.mode;

import com.garvobex.utils.BaseModle;
import com.garvobex.utils.net.JsonMode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MProdect extends BaseModle {
	public MProdect() {

	}

	public MProdect(JsonMode jsonObject) throws JSONException, Exception {
		super(jsonObject);
	}

	public MProdect(String jsonString) throws JSONException, Exception {
		super(jsonString);
	}

	public String name;
	public String image1;
	public String image2;
	public String image3;
	public String image4;

	public String thumb1;
	public String thumb2;
	public String thumb3;
	public String thumb4;
	public String desc;
	// 优惠
	public String discount;
	// 价格
	public double price;
	// 倒计时
	public String remaining_time;
	// 订单量
	public int order_count;

	public String fee;
	public String notify_url;
	public String order_number;
	public ArrayList<MCatalog> catalogs;

	/**
	 * catalogs stays null without the key; a catalog that fails to build is printed and skipped,
	 * so the list can be shorter than the array.
	 */
	@Override
	protected void prase(JsonMode json) throws JSONException {
		super.prase(json);

		JSONArray subsJsons = json.optJSONArray("catalogs");
		if (subsJsons != null) {
			catalogs = new ArrayList<MCatalog>();
			int size = subsJsons.length();
			for (int i = 0; i < size; i++) {
				try {

					catalogs.add(new MCatalog((JsonMode) subsJsons.get(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void praseSub(String name, String value) {
		super.praseSub(name, value);
		if ("name".equals(name))
			this.name = value;
		else if ("remaining_time".equals(name))
			remaining_time = value;
		else if ("image1".equals(name))
			image1 = value;
		else if ("image2".equals(name))
			image2 = value;
		else if ("image3".equals(name))
			image3 = value;
		else if ("image4".equals(name))
			image4 = value;

		else if ("thumb1".equals(name))
			thumb1 = value;
		else if ("thumb2".equals(name))
			thumb2 = value;
		else if ("thumb3".equals(name))
			thumb3 = value;
		else if ("thumb4".equals(name))
			thumb4 = value;

		else if ("desc".equals(name))
			desc = value;
		else if ("discount".equals(name))
			discount = value;
		else if ("price".equals(name))
			try {
				// A value that does not parse, such as "12,5", throws inside the try and is
				// ignored, so price keeps its previous value, 0.0 on a new object; "12.5" gives
				// 12.5.
				price = Double.valueOf(value);
			} catch (Exception e) {
			}
		else if ("order_count".equals(name))
			try {
				// The same rule holds for order_count: "3" gives 3, while "3.0" fails integer
				// parsing and leaves the count unchanged.
				order_count = Integer.valueOf(value);
			} catch (Exception e) {
			}
	}
}
