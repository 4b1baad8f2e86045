/*
 * Contract for logging in with an account and password and getting back a BaseModle subtype.
 */
package com.garvobex.utils.net;

import com.garvobex.utils.BaseModle;

public interface AccountApi<T extends BaseModle> {
	T login(String account, String pwd) throws Exception;

}
