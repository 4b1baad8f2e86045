/*
 * An insertion-ordered map of values read from JSON text through JsonTokenerMode. Its lenient opt
 * accessors return null, an empty string or a fallback instead of throwing on missing or mistyped
 * entries.
 */
package com.garvobex.utils.net;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class JsonMode
{
    private final LinkedHashMap<String, Object> nameValuePairs;

    public JsonMode() {
        nameValuePairs = new LinkedHashMap<String, Object>();
    }

    /**
     * The top-level value must be an object, whose map is adopted directly. Any other value throws
     * a bare Exception.
     */
    public JsonMode(String json) throws Exception {
        JsonTokenerMode readFrom = new JsonTokenerMode(json);
        Object object = readFrom.nextValue();
        if (object instanceof JsonMode) {
            this.nameValuePairs = ((JsonMode) object).nameValuePairs;
        } else {
            throw new Exception();
        }
    }

    public void put(String name, Object value) {
        nameValuePairs.put(name, value);
    }

    public String toString() {
        return "JsonMode [nameValuePairs=" + nameValuePairs + "]";
    }

    public Object opt(String name) {
        return nameValuePairs.get(name);
    }

    public JSONArray optJSONArray(String name) {
        Object object = opt(name);
        return object instanceof JSONArray ? (JSONArray) object : null;
    }

    public JsonMode optJSONObject(String name) {
        Object object = opt(name);
        return object instanceof JsonMode ? (JsonMode) object : null;
    }

    public String optString(String name) {
        return optString(name, "");
    }

    public int length() {
        return nameValuePairs.size();
    }

    /**
     * A null or absent value gives the fallback. Any other value is converted with String.valueOf,
     * so the number 5 gives "5".
     */
    public String optString(String name, String fallback) {
        Object object = opt(name);
        String result = null;

        if (object != null) {
            result = String.valueOf(object);
        }

        return result != null ? result : fallback;

    }

    /**
     * Returns null, not an empty array, when there are no entries.
     */
    public JSONArray names() {
        return nameValuePairs.isEmpty() ? null : 
                                          new JSONArray(new ArrayList<String>(nameValuePairs.keySet()));
    }
}
