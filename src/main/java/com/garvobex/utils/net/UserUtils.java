/*
 * Decides login state from whether the stored login info is non-empty; getUid always returns null.
 */
package com.garvobex.utils.net;

import android.content.Context;

import com.garvobex.utils.StringUtils;

public class UserUtils {
	  public static String getUid(Context context) {
		    return null;
		  }
		  
	public static boolean isLogin(Context mContext) {
		return StringUtils.isEmpty(HCFBaseApi.getLoginInfo(mContext)) ? false
				: true;
	}
}
