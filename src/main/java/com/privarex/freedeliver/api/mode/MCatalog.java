/*
 * Models a catalog entry with a name and a list of tags, each tag an MTag holding its own name.
 * The name arrives as a key and value through praseSub, while prase walks the nested tags array.
 */
package com.privarex.freedeliver.api.mode;

import com.garvobex.utils.BaseModle;
import com.garvobex.utils.net.JsonMode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MCatalog extends BaseModle {
	public MCatalog() {

	}

	public MCatalog(JsonMode jsonObject) throws JSONException, Exception {
		super(jsonObject);
	}

	public MCatalog(String jsonString) throws JSONException, Exception {
		super(jsonString);
	}

	public String name;
	public ArrayList<MTag> tags;

	@Override
	protected void prase(JsonMode json) throws JSONException {
		super.prase(json);
		// tags stays null when the key is absent, and an empty array gives an empty list; an
		// element that fails to build is printed and skipped, so the list can be shorter than the
		// array.
		JSONArray subsJsons = json.optJSONArray("tags");
		if (subsJsons != null) {
			int size = subsJsons.length();
			tags = new ArrayList<MCatalog.MTag>();
			for (int i = 0; i < size; i++) {
				try {
					tags.add(new MTag((JsonMode) subsJsons.get(i)));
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
	}

	/**
	 * Also built directly by MOrder for the tags of an order.
	 */
	public static class MTag extends BaseModle {
		public CharSequence pname;
		public String name;

		public MTag() {

		}

		public MTag(JsonMode jsonObject) throws JSONException, Exception {
			super(jsonObject);
		}

		public MTag(String jsonString) throws JSONException, Exception {
			super(jsonString);
		}

		@Override
		public void praseSub(String name, String value) {
			super.praseSub(name, value);
			if ("name".equals(name))
				this.name = value;
		}
	}

}
