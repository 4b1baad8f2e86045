/*
 * Hashes a byte array with MD5 and writes the 16-byte digest as 32 lower-case hex characters.
 */
package com.garvobex.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/** Lower-case hex MD5 of the bytes. */
	public static String makeMd5Sum(byte[] bytes) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Masking with 0xff stops a negative byte from sign-extending, so each byte prints
				// as exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
