/*
 * Exception carrying a server response, with message text derived from the response's state and
 * message. ERROR_CODE holds raw server values and ERROR_MESSAGE holds the texts shown to users;
 * checkError maps one to the other.
 */
package com.garvobex.utils.net;

import android.text.TextUtils;

import com.garvobex.utils.StringUtils;

public class BaseException extends Exception {
	public static final class ERROR_MESSAGE {
		public static final String CONNECT_TIMEOUT = "连接超时";
		public static final String NOT_LOGIN = "帐号未登录";
		public static final String UNABLE_RESOLVE_HOST = "无法连接到服务器，请检查网络设置";
		public static final String USER_EXISTS = "帐号已注册";
		public static final String SCHE_NOT_FOUND = "课程已经被删除";
	}

	public static final class ERROR_CODE {
		public static final String NOT_LOGIN = "Not Login!";
		public static final String UNABLE_RESOLVE_HOST = "client.api-server.example";
		public static final String USER_EXISTS = "USER_EXISTS";
		public static final String SCHE_NOT_FOUND = "SCHE_NOT_FOUND";
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the full response so callers can read fields beyond the message.
	 */
	public BaseResponse response;

	/**
	 * Only state "0" gets mapping and trimming. A known code becomes its user text, and other text
	 * is cut at the first '@', so "Bad value@field" becomes "Bad value". Every message, whatever
	 * the state, then passes through StringUtils.decodeUnicode.
	 */
	public static String checkError(BaseResponse rsp) {
		String error = rsp.getMessage();
		if ("0".equals(rsp.getState())) {
			if (ERROR_CODE.SCHE_NOT_FOUND.equals(rsp.getMessage())) {
				error = ERROR_MESSAGE.SCHE_NOT_FOUND;
			}
			if (ERROR_CODE.USER_EXISTS.equals(rsp.getMessage())) {
				error = ERROR_MESSAGE.USER_EXISTS;
			}
			if (!TextUtils.isEmpty(error)) {
				error = error.split("@")[0];
			}
		}
		return StringUtils.decodeUnicode(error);
	}

	public BaseException() {
		super();
	}

	public BaseException(BaseResponse rsp) {
		super(checkError(rsp));
		this.response = rsp;
	}

	public BaseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public BaseException(String detailMessage) {
		super(detailMessage);
	}

	public BaseException(Throwable throwable) {
		super(throwable);
	}

}
