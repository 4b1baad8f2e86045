package com.garvobex.utils;

public class StringUtils {

	/** null, "" and blank text count as empty. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean areNotEmpty(String... values) {
		// A null array gives false, but an empty array gives true because no value fails the
		// check.
		if (values == null)
			return false;
		for (String value : values) {
			if (isEmpty(value))
				return false;
		}
		return true;
	}

	/** Turns \\uXXXX escapes into their characters; other text is kept. */
	public static String decodeUnicode(String str) {
		if (str == null)
			return null;
		StringBuilder sb = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			if (c == '\\' && i + 5 < str.length() && str.charAt(i + 1) == 'u') {
				try {
					sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
