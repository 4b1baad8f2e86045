/*
 * Encrypts text with AES under a key derived from a seed string and returns the cipher bytes as
 * lower-case hex.
 */
package com.garvobex.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a 128-bit key taken from the SHA-256 of the seed; the cipher text is hex.
 */
public class SimpleCrypto {

	public static String encrypt(String seed, String cleartext) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		// Only the first 16 of the 32 SHA-256 bytes are used, giving the 128-bit key.
		SecretKeySpec key = new SecretKeySpec(hash, 0, 16, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder(encrypted.length * 2);
		for (byte b : encrypted) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
