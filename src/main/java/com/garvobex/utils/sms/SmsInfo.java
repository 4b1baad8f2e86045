/*
 * Holds one message body, set once in the constructor.
 */
package com.garvobex.utils.sms;

/**
 * 一条短信
 */
public class SmsInfo {
	private String smsbody;

	public SmsInfo(String smsbody) {
		this.smsbody = smsbody;
	}

	public String getSmsbody() {
		return smsbody;
	}
}
