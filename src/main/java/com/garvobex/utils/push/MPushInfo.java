/*
 * Plain model with four public string fields and no behavior of its own beyond what its base class
 * adds.
 */
package com.garvobex.utils.push;

import com.garvobex.utils.BaseModle;

public class MPushInfo extends BaseModle {

	public String userId;
	public String requestId;
	public String channelId;
	public String appid;
}
