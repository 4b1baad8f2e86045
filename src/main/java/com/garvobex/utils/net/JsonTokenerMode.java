/*
 * Parses JSON text, sending objects and arrays through its own readers so that nested objects at
 * any depth become JsonMode.
 */
package com.garvobex.utils.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

/**
 * A JSONTokener whose objects come out as JsonMode (keeping their key order) and whose arrays
 * are JSONArrays of JsonMode or plain values. Strings, numbers and literals are read by
 * JSONTokener, so whole numbers stay Integer or Long.
 */
public class JsonTokenerMode extends JSONTokener {

	public JsonTokenerMode(String in) {
		super(in);
	}

	@Override
	public Object nextValue() throws JSONException {
		// Any other first character is pushed back so the base tokenizer reads the string, number
		// or literal whole.
		int c = nextClean();
		switch (c) {
		case '{':
			return readObject();
		case '[':
			return readArray();
		default:
			back();
			return super.nextValue();
		}
	}

	private JsonMode readObject() throws JSONException {
		JsonMode result = new JsonMode();
		if (nextClean() == '}')
			return result;
		back();
		while (true) {
			// The key is read as any value and turned into text, so numbers and unquoted words are
			// accepted as keys.
			String name = String.valueOf(nextValue());
			int separator = nextClean();
			if (separator != ':' && separator != '=')
				throw syntaxError("Expected ':' after " + name);
			result.put(name, nextValue());
			switch (nextClean()) {
			case '}':
				return result;
			case ',':
			case ';':
				continue;
			default:
				throw syntaxError("Unterminated object");
			}
		}
	}

	private JSONArray readArray() throws JSONException {
		JSONArray result = new JSONArray();
		if (nextClean() == ']')
			return result;
		back();
		while (true) {
			// Elements go through the overridden nextValue, so objects inside arrays also become
			// JsonMode.
			result.put(nextValue());
			switch (nextClean()) {
			case ']':
				return result;
			case ',':
			case ';':
				continue;
			default:
				throw syntaxError("Unterminated array");
			}
		}
	}
}
